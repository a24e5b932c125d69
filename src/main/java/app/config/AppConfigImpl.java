/*
 * Immutable AppConfig whose constructor validates the id and origin code before storing all five
 * values.
 */
package app.config;

import app.config2.ConfigSnapshot;

public class AppConfigImpl implements AppConfig {
    private final ConfigSnapshot source;

    private final String id;
    private final int origin;
    private final String description;
    private final boolean enabled;

    public AppConfigImpl(ConfigSnapshot config, String id, int origin, String description, boolean enabled) {
        // A null id is checked first and throws NullPointerException even when the origin is also
        // bad. A non-null id with an origin other than 1, 2 or 3 (for example 0) throws
        // IllegalArgumentException. The description and config are not checked.
        if (id != null) {
            if (origin == 1 || origin == 2 || origin == 3) {
                this.source = config;
                this.id = id;
                this.origin = origin;
                this.description = description;
                this.enabled = enabled;
                return;
            }
            throw new IllegalArgumentException("Invalid configuration origin.");
        }
        throw new NullPointerException("The Application Configuration ID may not be null");
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public ConfigSnapshot getSource() {
        return this.source;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getOrigin() {
        return this.origin;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
