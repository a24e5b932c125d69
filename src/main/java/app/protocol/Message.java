package app.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A frame of the receiver protocol: a 4-byte big-endian length, then UTF-8 JSON
 * {"type":..., "info":..., "data":{...}}; info is left out when null.
 */
public final class Message {
    private final int type;
    private final Object info;
    private final Map<String, ?> data;

    public Message(int type, Object info, Map<String, ?> data) {
        this.type = type;
        this.info = info;
        this.data = data;
    }

    // Uses the default value (null) for info when bit 1 of the mask is set.
    public Message(int type, Object info, Map<String, ?> data, int mask, DefaultConstructorMarker marker) {
        this(type, (mask & 2) != 0 ? null : info, data);
    }

    public int getType() {
        return type;
    }

    public byte[] toBytes() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (info != null) {
            json.put("info", info);
        }
        json.put("data", new JSONObject(data));
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
    }
}
