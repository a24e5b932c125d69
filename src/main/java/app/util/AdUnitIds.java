package app.util;

/**
 * Holds the ad unit IDs; release builds use the app's own units, other builds use test units.
 */
public final class AdUnitIds {

    /**
     * Chosen once when the class loads. With isReleaseBuild() true for version "1.1.5", all three
     * fields hold the release values.
     */
    private static String primaryUnitId = AppInfo.isReleaseBuild()
            ? "ca-app-pub-0000000000000000/PRIMARY_AD_UNIT_ID"
            : "ca-app-pub-3940256099942544/6300978111";

    private static String secondaryUnitId = AppInfo.isReleaseBuild()
            ? "ca-app-pub-0000000000000000/SECONDARY_AD_UNIT_ID"
            : "ca-app-pub-3940256099942544/1033173712";

    // Non-release builds share the secondary test unit
    private static String tertiaryUnitId = AppInfo.isReleaseBuild()
            ? "ca-app-pub-0000000000000000/TERTIARY_AD_UNIT_ID"
            : "ca-app-pub-3940256099942544/1033173712";

    /**
     * Gets the primary ad unit ID
     * @return Primary ad unit ID string
     */
    public static String getPrimaryUnitId() {
        // The fields are not final, but nothing in this class changes them after class load.
        return primaryUnitId;
    }

    /**
     * Gets the tertiary ad unit ID
     * @return Tertiary ad unit ID string
     */
    public static String getTertiaryUnitId() {
        return tertiaryUnitId;
    }

    /**
     * Gets the secondary ad unit ID
     * @return Secondary ad unit ID string
     */
    public static String getSecondaryUnitId() {
        return secondaryUnitId;
    }
}
