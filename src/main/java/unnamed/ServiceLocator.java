package unnamed;

/**
 * Hands out the one AppEnvironment that the databases build themselves from.
 */
public class ServiceLocator {

    private static ServiceLocator sInstance;
    private final AppEnvironment environment = new AppEnvironment();

    public static synchronized ServiceLocator getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceLocator();
        }
        return sInstance;
    }

    public AppEnvironment getAppEnvironment() {
        return environment;
    }

    public AppEnvironment getEnvironment() {
        return environment;
    }
}
