/*
 * Turns one UPnP event notification body into listener calls on a DlnaService. The LastChange
 * element's text is itself XML, so it is parsed again, and four state variables are read from it:
 * Volume, CurrentTrackMetaData, TransportState and CurrentTrackDuration. Each variable is handled
 * independently, and only when its element and its val attribute are present. Parsing runs on the
 * calling thread, while each listener call and the status update are posted to the main thread.
 */
package app.dlna;

import android.text.TextUtils;

import app.player.DurationListener;
import app.player.RemoteMedia;
import app.tv.DimensionListener;
import app.util.LogKt;
import app.util.MediaTimeKt;
import app.util.ThreadUtils;

import dial.discovery.XmlParser;

import playback.EventSource.MediaInfoListener;

import java.util.Map;

public final class EventParser {
    private final String xml;
    private final DlnaService service;

    public EventParser(String xml, DlnaService service) {
        this.xml = xml;
        this.service = service;
    }

    /**
     * Without a LastChange element, no listener is called.
     */
    public final void parseEvent() {
        XmlParser.XmlNode lastChange = new XmlParser(xml).parse().findElement("LastChange");
        if (lastChange != null) {
            XmlParser event = new XmlParser(String.valueOf(lastChange.getText())).parse();

            XmlParser.XmlNode volume = event.findElement("Volume");
            if (volume != null) {
                Map<String, String> attributes = volume.getAttributes();
                if (attributes != null) {
                    String value = attributes.get("val");
                    if (value != null) {
                        // The listener list is read when the posted task runs, not at parse time.
                        // An empty val reports 0; otherwise, for example, "35" is reported as (35,
                        // 100).
                        ThreadUtils.runOnMainThread(() -> {
                            for (DimensionListener listener : service.getVolumeListeners()) {
                                listener.onDimensionsChanged(value.length() == 0 ? 0 : Integer.parseInt(value), 100);
                            }
                        });
                    }
                }
            }

            XmlParser.XmlNode metaData = event.findElement("CurrentTrackMetaData");
            if (metaData != null) {
                Map<String, String> attributes = metaData.getAttributes();
                if (attributes != null) {
                    String value = attributes.get("val");
                    if (value != null && !TextUtils.isEmpty(value)) {
                        // val is parsed as its own XML document, using the same dc:title,
                        // dc:description, res and upnp:class names that buildDidlMetadata writes.
                        XmlParser media = new XmlParser(value).parse();
                        XmlParser.XmlNode titleElement = media.findElement("dc:title");
                        String title = titleElement != null ? titleElement.getText() : null;
                        XmlParser.XmlNode descElement = media.findElement("dc:description");
                        String desc = descElement != null ? descElement.getText() : null;
                        XmlParser.XmlNode resElement = media.findElement("res");
                        // Title and description may be null, but media info is sent only when both
                        // res and upnp:class have text.
                        if (resElement != null) {
                            String res = resElement.getText();
                            if (res != null) {
                                XmlParser.XmlNode clazzElement = media.findElement("upnp:class");
                                if (clazzElement != null) {
                                    String clazz = clazzElement.getText();
                                    if (clazz != null) {
                                        ThreadUtils.runOnMainThread(() -> {
                                            for (MediaInfoListener listener : service.getEventListeners()) {
                                                listener.onMediaInfo(new RemoteMedia(res, title, desc, clazz));
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }

            XmlParser.XmlNode transportState = event.findElement("TransportState");
            if (transportState != null) {
                Map<String, String> attributes = transportState.getAttributes();
                if (attributes != null) {
                    String status = attributes.get("val");
                    if (status != null) {
                        LogKt.logDebug("get_new_media", "status: " + status);
                        // The state string is mapped on the main thread, and any unrecognised
                        // state sets IDLE.
                        ThreadUtils.runOnMainThread(() -> service.setStatus(DlnaXmlKt.parseTransportState(status)));
                    }
                }
            }

            XmlParser.XmlNode trackDuration = event.findElement("CurrentTrackDuration");
            if (trackDuration != null) {
                Map<String, String> attributes = trackDuration.getAttributes();
                if (attributes != null) {
                    String duration = attributes.get("val");
                    if (duration != null) {
                        ThreadUtils.runOnMainThread(() -> {
                            for (DurationListener listener : service.getDurationListeners()) {
                                // The duration string is parsed once per listener, inside the
                                // loop.
                                listener.onDuration(MediaTimeKt.parseDuration(duration));
                            }
                        });
                    }
                }
            }
        }
    }
}
