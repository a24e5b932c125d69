/*
 * Describes this phone as a cast receiver and turns that into the JSON the broadcaster announces:
 * name, session id, a stored device id, app version and platform. DeviceIdStore keeps one random
 * id in PrefsStore under "_device_id". Equality and hashing use only the name and session id.
 */
package app.remote;

import android.os.Build;

import app.util.AppInfo;
import app.util.PrefsStore;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public final class PlayerInfo {

    /**
     * Shared by every PlayerInfo, so all of them announce the same device id.
     */
    public static final DeviceIdStore deviceIdStore = new DeviceIdStore();
    public static final Companion Companion = new Companion();

    /**
     * Initializes with the given name and session id.
     *
     * @param name the player name.
     * @param sId the session id.
     * */
    public PlayerInfo(String name, String sId) {
        this.name = name;
        this.sessionId = sId;
    }

    /**
     * Uses {@link Build#MODEL} as the name and "supercast_player" as the session id.
     * */
    public PlayerInfo() {
        this(Build.MODEL, "supercast_player");
    }

    public final String toJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("name", this.name);
            obj.put("s_id", this.sessionId);
            // With no stored id, getDeviceId gives null and org.json's put then removes the key,
            // so device_id is left out of the JSON.
            obj.put("device_id", deviceIdStore.getDeviceId());
            obj.put("version_name", AppInfo.getVersionName());
            obj.put("version_code", AppInfo.getVersionCode());
            obj.put("platform", "android");
            return obj.toString();
        } catch (Exception e) {
            // Any failure while building the object makes toJson return null, and the broadcaster
            // then sends nothing.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerInfo)) {
            return false;
        }
        PlayerInfo other = (PlayerInfo) o;
        return Objects.equals(name, other.name) && Objects.equals(sessionId, other.sessionId);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + sessionId.hashCode();
    }

    @Override
    public String toString() {
        return "PlayerInfo(name=" + name + ", sId=" + sessionId + ")";
    }

    private final String name;

    private final String sessionId;

    public static final class Companion {
        private Companion() {}

        /**
         * The name this phone announces as a receiver.
         */
        public final String getLocalDeviceName() {
            return Build.MODEL;
        }
    }

    public static final class DeviceIdStore {

        private DeviceIdStore() {}

        public final void createDeviceIdIfAbsent() {
            // A UUID is written only when no id is stored yet, so the id stays the same on later
            // calls.
            if (getDeviceId() == null) {
                String key = UUID.randomUUID().toString();
                PrefsStore.putString("_device_id", key);
            }
        }

        public final String getDeviceId() {
            return PrefsStore.getString("_device_id", null);
        }
    }
}
