package stubserver;

import static stubserver.StubServer.METHODS;
import static stubserver.StubServer.STORE;

/** The stub server's methods for checkout and payment: shipping cost, discount, new address, pay request and check, order save, reverse geocoding. */
class Checkout {
    static void register() {
    }
}
