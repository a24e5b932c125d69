/*
 * Read-only view of one application configuration entry and its source snapshot.
 */
package app.config;

import app.config2.ConfigSnapshot;

public interface AppConfig {
    String getDescription();

    ConfigSnapshot getSource();

    String getId();

    int getOrigin();

    boolean isEnabled();
}
