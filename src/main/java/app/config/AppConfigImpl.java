package app.config;

import app.config2.ConfigSnapshot;

public class AppConfigImpl implements AppConfig {
    private final ConfigSnapshot source;

    private final String id;
    private final int origin;
    private final String description;
    private final boolean enabled;

    public AppConfigImpl(ConfigSnapshot config, String id2, int origin2, String description2, boolean enabled2) {
        if (id2 != null) {
            if (origin2 == 1 || origin2 == 2 || origin2 == 3) {
                this.source = config;
                this.id = id2;
                this.origin = origin2;
                this.description = description2;
                this.enabled = enabled2;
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
