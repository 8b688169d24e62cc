package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;

/** The stub server's methods for the catalogue: home feed, groups, goods lists, search and shops. */
class Catalogue {
    static void register() {
    }
}
