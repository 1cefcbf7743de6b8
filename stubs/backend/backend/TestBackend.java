/*
 * Stands in for the app's HTTP backend (which cannot be had here) in tests: starts the replacement server once
 * per JVM and points the app at it by the system property that com.base.model.Constants reads when it loads.
 * Call TestBackend.start() in a static initializer or @BeforeClass, before anything touches Constants.
 */
package backend;

public final class TestBackend {

    private TestBackend() {
    }

    /** Starts the backend (once) and sets server.address to it; answers that address. */
    public static synchronized String start() {
        String address = Backend.start().address();
        System.setProperty("server.address", address);
        return address;
    }

    /** The backend's state, e.g. store().smsCode(phone). */
    public static Store store() {
        return Backend.store();
    }
}
