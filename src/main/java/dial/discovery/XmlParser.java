/*
 * Parses an XML string into a small tree of XmlNode objects and finds elements by name. Call parse
 * first: it builds a DOM with the platform JAXP parser with external entities switched off,
 * converts it through parseNode, and stores the root. findElement then searches that root
 * breadth-first, and it returns null before parse or after a failed parse. parse returns the
 * parser itself, so calls can be chained.
 */
package dial.discovery;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import kotlin.jvm.internal.Intrinsics;

public final class XmlParser {

    private final String xml;
    /**
     * Null until parse succeeds. Parse errors are swallowed and leave it unchanged.
     */
    private XmlNode root;

    public XmlParser(String xml) {
        Intrinsics.checkNotNullParameter(xml, "xml");
        this.xml = xml;
    }

    public final XmlNode findElement(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        XmlNode node = root;
        if (node == null) {
            return null;
        }
        // Names are compared as the DOM reports them. The factory is not namespace-aware by
        // default, so a prefixed tag must be looked up with its prefix, for example "s:Body".
        return searchBreadthFirst(node, name);
    }

    public final XmlNode searchBreadthFirst(XmlNode rootNode, String targetName) {
        Intrinsics.checkNotNullParameter(rootNode, "node");
        Intrinsics.checkNotNullParameter(targetName, "name");
        // The FIFO queue gives level order. For <r><a><b/></a><b/></r>, a search for "b" returns
        // the b directly under r, because it sits one level higher than the b inside a.
        LinkedList queue = new LinkedList();
        queue.offer(rootNode);
        while (true) {
            XmlNode current = (XmlNode) queue.poll();
            // An empty queue means every node was checked without a match.
            if (current == null) {
                return null;
            }
            if (Intrinsics.areEqual(current.getName(), targetName)) {
                return current;
            }
            List<XmlNode> children = current.getChildren();
            if (children != null) {
                for (XmlNode child : children) {
                    queue.offer(child);
                }
            }
        }
    }

    public final XmlNode parseNode(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        XmlNode xmlNode = new XmlNode();
        xmlNode.setName(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();
        // The attribute map is created only when there is at least one attribute, so callers must
        // expect null rather than an empty map.
        if (attrs != null && attrs.getLength() > 0) {
            xmlNode.setAttributes(new HashMap());
            int length = attrs.getLength();
            for (int attrIndex = 0; attrIndex < length; attrIndex++) {
                Node attr = attrs.item(attrIndex);
                Intrinsics.checkNotNullExpressionValue(attr, "attributes.item(i)");
                Map<String, String> attributes = xmlNode.getAttributes();
                if (attributes != null) {
                    String key = attr.getNodeName();
                    Intrinsics.checkNotNullExpressionValue(key, "attr.nodeName");
                    String value = attr.getNodeValue();
                    Intrinsics.checkNotNullExpressionValue(value, "attr.nodeValue");
                    attributes.put(key, value);
                }
            }
        }
        NodeList childNodes = node.getChildNodes();
        Intrinsics.checkNotNullExpressionValue(childNodes, "node.childNodes");
        // Children work the same way: a node with no child nodes keeps a null list.
        if (childNodes.getLength() > 0) {
            xmlNode.setChildren(new ArrayList());
            int childCount = childNodes.getLength();
            for (int i = 0; i < childCount; i++) {
                Node child = childNodes.item(i);
                Intrinsics.checkNotNullExpressionValue(child, "childNodes.item(i)");
                // Each text child overwrites the text field, so with mixed content the last text
                // node wins, and whitespace between elements counts too. For example, <a>x<b/>
                // </a> leaves the text as " ".
                if (child.getNodeType() == Node.TEXT_NODE) {
                    xmlNode.setText(child.getTextContent());
                } else {
                    List<XmlNode> children = xmlNode.getChildren();
                    if (children != null) {
                        children.add(parseNode(child));
                    }
                }
            }
        }
        return xmlNode;
    }

    public final XmlParser parse() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The XML comes from other devices: do not resolve external entities.
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Not every parser supports these features.
            }
            InputSource source = new InputSource(new StringReader(xml));
            Document doc = factory.newDocumentBuilder().parse(source);
            Element rootElement = doc.getDocumentElement();
            Intrinsics.checkNotNullExpressionValue(rootElement, "document.documentElement");
            // Any exception, from malformed XML or from parser setup, is ignored below. The parser
            // is still returned, and root keeps its previous value.
            this.root = parseNode(rootElement);
        } catch (Exception ignored) {
        }
        return this;
    }

    /**
     * Mutable holder for one element: its tag name, its attributes, its last direct text, and its
     * child nodes. Each field stays null when the element has none. Because it is an inner class,
     * nodes are created through a parser instance.
     */
    public final class XmlNode {
        private String name;
        private Map<String, String> attributes;
        private String text;
        private List<XmlNode> children;

        public final Map<String, String> getAttributes() { return attributes; }
        public final List<XmlNode> getChildren() { return children; }
        public final String getName() { return name; }
        public final String getText() { return text; }

        public final void setAttributes(Map<String, String> map) { attributes = map; }
        public final void setChildren(List<XmlNode> list) { children = list; }
        public final void setName(String str) { name = str; }
        public final void setText(String str) { text = str; }
    }

}
