package app.config2;

/**
 * Receives the results of configuration updates.
 */

public interface ConfigUpdateListener {
    /**
     * Called when the configuration has been modified.
     *
     * @param appConfiguration new value
     */
    void onConfigurationModified(ConfigSnapshot appConfiguration);

    /**
     * Called when the configuration is unmodified.
     *
     * @param appConfiguration current value
     */
    void onConfigurationUnmodified(ConfigSnapshot appConfiguration);

    /**
     * Called when an error occurs.
     *
     * @param exception actual exception
     */
    void onFailure(Exception exception);

    /**
     * Called when a request is throttled.
     *
     * @param throttleInSecond the throttling value
     */
    void onThrottle(final long throttleInSecond);
}
