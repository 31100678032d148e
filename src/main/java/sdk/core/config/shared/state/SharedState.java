package sdk.core.config.shared.state;

/**
 * The SDK's configuration state, one instance for the process.
 */
public class SharedState {

    private static SharedState instance;

    public static synchronized SharedState getInstance() {
        if (instance == null) {
            instance = new SharedState();
        }
        return instance;
    }
}
