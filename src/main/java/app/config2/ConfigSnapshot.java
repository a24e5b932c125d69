package app.config2;

import java.util.Date;

import org.json.JSONObject;

/**
 * A configuration snapshot.
 */
public interface ConfigSnapshot {

    /**
     * @return the configuration as a json object
     */
    JSONObject getJson();

    /**
     * @return version string
     */
    String getVersion();

    /**
     * @return timestamp of this configuration
     */
    Date getTimestamp();
}
