package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;

/** The stub server's methods for login, SMS, profile, addresses, orders, follow-up and complaints. */
class Accounts {
    static void register() {
    }
}
