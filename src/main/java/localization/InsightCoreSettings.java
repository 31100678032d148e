package localization;

/**
 * The settings the SDK hands InsightCore (P3) at its start: the name of the SDK's measurement
 * project.
 */
public final class InsightCoreSettings {

    public static final String settings = "calldorado";

    private InsightCoreSettings() {
    }
}
