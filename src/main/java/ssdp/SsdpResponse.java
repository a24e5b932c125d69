/*
 * Parses one received SSDP datagram into a status line and a header map when it is constructed.
 * The bytes are decoded as UTF-8 and split into lines; the first line becomes the status line and
 * the rest become name-value headers. Lookups by name then ignore case, and the status line tells
 * NOTIFY and M-SEARCH messages apart.
 */
package ssdp;

import android.text.TextUtils;

import java.net.DatagramPacket;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import dial.discovery.ServiceFilters;

public final class SsdpResponse {
    private final DatagramPacket packet;
    private String statusLine;
    private final ConcurrentHashMap<String, String> headers;

    public SsdpResponse(DatagramPacket datagramPacket) {
        this.packet = datagramPacket;
        this.headers = new ConcurrentHashMap<>();
        parseHeaders(decodeData());
    }

    private final void parseHeaders(String data) {
        List lines;
        // CRLF is tried first so that a CRLF message is not split on LF alone, which would leave a
        // CR at the end of each line; text with neither separator gets no headers and a null
        // status line.
        if (StringsKt.contains(data, ServiceFilters.getCrlf(), false)) {
            lines = StringsKt.split(data, new String[]{ServiceFilters.getCrlf()}, false, 0);
        } else if (!StringsKt.contains(data, ServiceFilters.getLf(), false)) {
            return;
        } else {
            lines = StringsKt.split(data, new String[]{ServiceFilters.getLf()}, false, 0);
        }
        this.statusLine = (String) lines.get(0);
        Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            // indexOf finds the first equal line, so the status line is skipped, and so is any
            // later line with the same text.
            if (lines.indexOf(next) != 0) {
                // Splits at the first colon only, so "ST: urn:a:b" gives name ST and value
                // urn:a:b; blank lines and lines with no colon are skipped, and a repeated name
                // keeps its last value.
                int colon = StringsKt.indexOf(next, ":", 0, false);
                if (colon == -1) {
                    continue;
                } else {
                    String value = next.substring(colon + 1);
                    String trimmedValue = StringsKt.trim(value).toString();
                    String name = next.substring(0, colon);
                    String trimmedName = StringsKt.trim(name).toString();
                    this.headers.put(trimmedName, trimmedValue);
                }
            }
        }
    }

    /**
     * Linear, case-insensitive scan of the stored names; if two names that differ only in case
     * were stored, whichever the map yields first wins.
     */
    public final String getHeader(String key) {
        Iterator iterator = CollectionsKt.iterator(this.headers.keys());
        while (iterator.hasNext()) {
            Object next = iterator.next();
            String upperCase = ((String) next).toUpperCase(Locale.ROOT);
            String upperCase2 = key.toUpperCase(Locale.ROOT);
            if (Intrinsics.areEqual(upperCase, upperCase2)) {
                return this.headers.get(next);
            }
        }
        return null;
    }

    public final String decodeData() {
        byte[] data = this.packet.getData();
        int length = this.packet.getLength();
        return new String(data, 0, length, Charsets.UTF_8);
    }

    /**
     * Both checks return false when no status line was parsed, since TextUtils.equals treats null
     * as different from any string.
     */
    public final boolean isNotify() {
        return TextUtils.equals(SsdpClient.Companion.getNotifyRequest(), this.statusLine);
    }

    public final boolean isMSearch() {
        return TextUtils.equals(SsdpClient.Companion.getMSearchRequest(), this.statusLine);
    }
}
