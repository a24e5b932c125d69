package app.config2;

import java.util.Map;

/**
 * A key-value store for configuration settings.
 */
public interface ConfigStore {

    /**
     * Returns all stored key-value pairs.
     *
     * @return a map of the stored values
     */
    Map<String, Object> getValues();

    /**
     * Stores one value under the given key.
     *
     * @param key   key
     * @param value value of the key
     */
    void putValue(String key, String value);
}
