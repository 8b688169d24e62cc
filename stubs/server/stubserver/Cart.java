package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;

/** The stub server's methods for goods detail, cart stock and restock requests. */
class Cart {
    static void register() {
    }
}
