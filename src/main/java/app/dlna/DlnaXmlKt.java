/*
 * Builds the XML strings sent to a DLNA renderer and converts values passed to and from it.
 * buildDidlMetadata wraps one MediaItem in a DIDL-Lite item, and buildSoapBody wraps an action
 * name and its arguments in a SOAP envelope. Both assemble a DOM document, serialise it through
 * nodeToString, and return null when any step throws. toAsciiUrl prepares the links placed in the
 * metadata, parseTransportState maps a renderer's state string onto PlaybackStatus, and no state
 * is kept between calls.
 */
package app.dlna;

import com.design.supercast.media.MediaItem;

import cast.control.PlaybackStatus;

import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for building DLNA XML and reading DLNA values.
 */
public final class DlnaXmlKt {

    public static final String buildDidlMetadata(String mimetype, MediaItem mediaFile) {
        // The MIME type prefix picks the UPnP class: "audio/mpeg" gives audioItem, "image/png"
        // gives imageItem, and anything else falls back to videoItem. A null mimetype throws here,
        // outside the try block.
        String upnpClass = mimetype.startsWith("audio") ? "object.item.audioItem"
                : mimetype.startsWith("image") ? "object.item.imageItem" : "object.item.videoItem";

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            Document doc = documentBuilderFactory.newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("DIDL-Lite");
            // Declarations are set in the xmlns namespace so they are written as root attributes;
            // the children below use their prefixes as plain names and depend on these
            // declarations.
            rootElement.setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns",
                    "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"
            );
            rootElement.setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns:upnp",
                    "urn:schemas-upnp-org:metadata-1-0/upnp/"
            );
            rootElement.setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns:dc",
                    "http://purl.org/dc/elements/1.1/"
            );
            rootElement.setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns:sec",
                    "http://www.sec.co.kr/"
            );

            Node title = doc.createElement("dc:title");
            title.setTextContent(mediaFile.getTitle());
            Node description = doc.createElement("dc:description");
            description.setTextContent(mediaFile.getTitle());

            Element res = doc.createElement("res");
            // For "video/mp4" this gives "http-get:*:video/mp4:DLNA.ORG_OP=01".
            res.setAttribute("protocolInfo", "http-get:*:" + mimetype + ":DLNA.ORG_OP=01");
            res.setTextContent(toAsciiUrl(mediaFile.getPlayUrl()));

            Node albumArtUri = doc.createElement("upnp:albumArtURI");
            String albumArt = mediaFile.getSubtitle();
            // The subtitle fills albumArtURI. When it is null the element is still appended, but
            // with no children.
            albumArtUri.setTextContent(albumArt != null ? toAsciiUrl(albumArt) : null);

            Node upnpClassElement = doc.createElement("upnp:class");
            upnpClassElement.setTextContent(upnpClass);

            // There is one item with the fixed id 1000 under parent 0, and its children keep the
            // order title, description, res, art, class.
            Element item = doc.createElement("item");
            item.setAttribute("id", "1000");
            item.setAttribute("parentID", "0");
            item.setAttribute("restricted", "0");
            item.appendChild(title);
            item.appendChild(description);
            item.appendChild(res);
            item.appendChild(albumArtUri);
            item.appendChild(upnpClassElement);
            rootElement.appendChild(item);

            doc.appendChild(rootElement);
            // The XML declaration is omitted, so the result starts at <DIDL-Lite>.
            return nodeToString(doc, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For method "Play", instanceId "0" and map {Speed=1}, this yields Envelope > Body > u:Play
     * holding <InstanceID>0</InstanceID> and then <Speed>1</Speed>, preceded by an XML
     * declaration. A null instanceId leaves InstanceID out, and a null map adds no arguments.
     */
    public static final String buildSoapBody(String urn, String method, String instanceId, Map<String, String> map) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            Document doc = documentBuilderFactory.newDocumentBuilder().newDocument();
            doc.setXmlStandalone(true);
            doc.setXmlVersion("1.0");

            Node body = doc.createElement("s:Body");

            // Only the action element is namespace-aware and binds u to urn; the s: names are
            // plain names, covered by the xmlns:s attribute set on the envelope.
            Node contentElm = doc.createElementNS(urn, "u:" + method);
            Node instanceIdElm = doc.createElement("InstanceID");
            body.appendChild(contentElm);
            if (instanceId != null) {
                instanceIdElm.setTextContent(instanceId);
                contentElm.appendChild(instanceIdElm);
            }

            Element envelope = doc.createElement("s:Envelope");
            envelope.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
            envelope.setAttribute("xmlns:s", "http://schemas.xmlsoap.org/soap/envelope/");
            envelope.appendChild(body);
            doc.appendChild(envelope);

            // Arguments follow InstanceID in the map's iteration order. A key that is not a valid
            // XML name makes createElement throw, so the method returns null.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Node elm = doc.createElement(entry.getKey());
                    elm.setTextContent(entry.getValue());
                    contentElm.appendChild(elm);
                }
            }
            return nodeToString(doc, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When bit 8 of mask is set, the map is replaced with null; otherwise it is passed through.
     * For example, mask 8 sends no arguments.
     */
    public static String buildSoapBody$default(String urn, String method, String instanceId, Map map, int mask, Object marker) {
        return buildSoapBody(urn, method, instanceId, (mask & 8) != 0 ? null : map);
    }

    /**
     * Matching is exact and case-sensitive: "PAUSED_PLAYBACK" gives PAUSED, while any unlisted
     * state gives IDLE.
     */
    public static final PlaybackStatus parseTransportState(String status) {
        switch (status) {
            case "TRANSITIONING":
                return PlaybackStatus.BUFFERING;
            case "NO_MEDIA_PRESENT":
                return PlaybackStatus.FINISHED;
            case "STOPPED":
                return PlaybackStatus.STOPPED;
            case "PAUSED_PLAYBACK":
                return PlaybackStatus.PAUSED;
            case "PLAYING":
                return PlaybackStatus.PLAYING;
            default:
                break;
        }
        return PlaybackStatus.IDLE;
    }

    public static final String toAsciiUrl(String mediaURL) {
        try {
            // Encode the url only if it is a plain url without encoding.
            String decoded = URLDecoder.decode(mediaURL, "UTF-8");
            if (decoded.equals(mediaURL)) {
                URL url = new URL(mediaURL);
                // The multi-argument URI constructor quotes characters that are illegal in each
                // component, and toASCIIString also escapes non-ASCII ones. A port of -1 means
                // none and is omitted.
                return new URI(
                        url.getProtocol(),
                        url.getUserInfo(),
                        url.getHost(),
                        url.getPort(),
                        url.getPath(),
                        url.getQuery(),
                        url.getRef()
                ).toASCIIString();
            }
            return mediaURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A link that does not decode or parse, such as one with a stray '%', is sent as given.
        return mediaURL;
    }

    /**
     * Form-encodes the whole string as UTF-8, so ':' becomes %3A, '/' becomes %2F and a space
     * becomes '+'. It returns null if encoding throws.
     */
    public static final String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses a new identity transformer on each call, and false drops the XML declaration. Unlike
     * the builders, this method passes TransformerException on to its caller.
     */
    public static final String nodeToString(Node node, boolean withTop) throws TransformerException {
        DOMSource source = new DOMSource(node);
        StringWriter stringWriter = new StringWriter();
        StreamResult result = new StreamResult(stringWriter);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        if (!withTop) {
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        }
        transformer.transform(source, result);
        return stringWriter.toString();
    }
}
