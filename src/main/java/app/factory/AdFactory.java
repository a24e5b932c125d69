package app.factory;

import app.config.AppConfig;
import app.config2.ConfigStore;

/**
 * Creates an {@link AppConfig} from a type, a {@link ConfigStore} and an extra string.
 */
public interface AdFactory {

    /**
     * Each implementation decides how adType and extra are interpreted.
     */
    AppConfig createAd(String adType, ConfigStore store, String extra);
}
