/*
 * Builds and holds a device description from an XML string: parse pulls single text fields such as
 * friendly name, model, manufacturer, UDN and model description with regular expressions over the
 * raw text, then walks the serviceList and iconList elements through XmlParser to build Service
 * and Icon entries. The result is a mutable holder; location, port and deviceInfo are not set by
 * parse and are left to callers through setters. uuid and location start as empty strings and
 * their setters reject null, while the other fields may stay null. The static getters expose the
 * tag names and patterns the parser looks up.
 */
package cast.control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dial.discovery.ServiceFilter;
import dial.discovery.XmlParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceDescription {
  /**
   * Shared parser instance; parse keeps all its state in local variables, so one instance can
   * serve every call.
   */
  public static final ServiceDescriptionParser parser = new ServiceDescriptionParser(null);
  /**
   * ".*?" without DOTALL matches within one line only, and parse takes only the first match. If a
   * tag repeats on a line, as with embedded devices, the group ends at the first close tag: for
   * example, "<UDN>a</UDN><UDN>b</UDN>" captures "a", the root device's value.
   */
  private static final Pattern friendlyNamePattern = Pattern.compile("<friendlyName>(.*?)</friendlyName>");
  private static final Pattern modelNamePattern = Pattern.compile("<modelName>(.*?)</modelName>");
  private static final Pattern manufacturerPattern = Pattern.compile("<manufacturer>(.*?)</manufacturer>");
  private static final Pattern udnPattern = Pattern.compile("<UDN>(.*?)</UDN>");
  private static final Pattern modelDescriptionPattern = Pattern.compile("<modelDescription>(.*?)</modelDescription>");
  private static final Pattern iconListPattern = Pattern.compile("<iconList>(.*)</iconList>");
  /**
   * Tag names handed to XmlParser for the service list and each service's fields; the icon section
   * uses literal names inside parse instead.
   */
  private static final String serviceListTag = "serviceList";
  private static final String serviceTag = "service";
  private static final String serviceTypeTag = "serviceType";
  private static final String serviceIdTag = "serviceId";
  private static final String controlUrlTag = "controlURL";
  private static final String eventSubUrlTag = "eventSubURL";
  private static final String scpdUrlTag = "SCPDURL";
  private String friendlyName;
  private List<Service> services;
  private List<Icon> icons;
  /**
   * parse fills neither location nor port; they stay at the empty string and null until a caller
   * sets them.
   */
  private String location;
  private Integer port;
  private String modelName;
  private String manufacturer;
  private String modelDescription;
  /**
   * udn and uuid are separate fields: parse writes the UDN text into uuid and never calls setUdn.
   */
  private String udn;
  private String uuid;
  private ServiceFilter deviceInfo;

  /**
   * Only uuid and location get non-null defaults, matching their null-rejecting setters;
   * friendlyName, services, icons and the rest start null.
   */
  public ServiceDescription() {
    String charSequence = "";
    this.uuid = charSequence;
    this.location = charSequence;
  }

  public static final String getControlUrlTag() {
    return controlUrlTag;
  }

  public static final String getEventSubUrlTag() {
    return eventSubUrlTag;
  }

  /**
   * Patterns are compiled once and shared across threads, which works because each matcher call
   * creates its own Matcher, as parse does for every field.
   */
  public static final Pattern getFriendlyNamePattern() {
    return friendlyNamePattern;
  }

  public static final Pattern getManufacturerPattern() {
    return manufacturerPattern;
  }

  public static final Pattern getModelDescriptionPattern() {
    return modelDescriptionPattern;
  }

  public static final Pattern getModelNamePattern() {
    return modelNamePattern;
  }

  public static final String getScpdUrlTag() {
    return scpdUrlTag;
  }

  public static final String getServiceIdTag() {
    return serviceIdTag;
  }

  public static final String getServiceListTag() {
    return serviceListTag;
  }

  public static final String getServiceTypeTag() {
    return serviceTypeTag;
  }

  public static final Pattern getUdnPattern() {
    return udnPattern;
  }

  public final String getFriendlyName() {
    return this.friendlyName;
  }

  /**
   * Null when the XML had no iconList element; an empty list when the element existed but yielded
   * no children.
   */
  public final List<Icon> getIcons() {
    return this.icons;
  }

  public final String getLocation() {
    return this.location;
  }

  public final Integer getPort() {
    return this.port;
  }

  /**
   * Like getIcons: null without a serviceList element, empty when that element has no children.
   */
  public final List<Service> getServices() {
    return this.services;
  }

  public final String getUuid() {
    return this.uuid;
  }

  public final void setFriendlyName(String string) {
    this.friendlyName = string;
  }

  public final void setIcons(List<Icon> list) {
    this.icons = list;
  }

  /**
   * Kotlin's check throws on null, keeping location non-null as the constructor set it.
   */
  public final void setLocation(String string) {
    Intrinsics.checkNotNullParameter(string, "<set-?>");
    this.location = string;
  }

  public final void setModelDescription(String string) {
    this.modelDescription = string;
  }

  public final void setManufacturer(String string) {
    this.manufacturer = string;
  }

  public final void setModelName(String string) {
    this.modelName = string;
  }

  public final void setServices(List<Service> list) {
    this.services = list;
  }

  public final void setPort(Integer port) {
    this.port = port;
  }

  public final void setUuid(String string) {
    Intrinsics.checkNotNullParameter(string, "<set-?>");
    this.uuid = string;
  }

  public final void setDeviceInfo(ServiceFilter serviceFilter) {
    this.deviceInfo = serviceFilter;
  }

  public final void setUdn(String string) {
    this.udn = string;
  }

  /**
   * Icon entry with required mime type and url; width and height are plain ints, so parse must
   * have numbers for both before building one.
   */
  public static final class Icon {
    private final String mimeType;
    private final int width;
    private final int height;
    private final String url;

    public Icon(String mimeType, int width, int height, String url) {
      Intrinsics.checkNotNullParameter(mimeType, "mimeType");
      Intrinsics.checkNotNullParameter(url, "url");
      this.mimeType = mimeType;
      this.width = width;
      this.height = height;
      this.url = url;
    }

    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (!(object instanceof Icon)) {
        return false;
      }
      Icon icon = (Icon)object;
      if (!Intrinsics.areEqual(this.mimeType, icon.mimeType)) {
        return false;
      }
      if (this.width != icon.width) {
        return false;
      }
      if (this.height != icon.height) {
        return false;
      }
      return Intrinsics.areEqual(this.url, icon.url);
    }

    /**
     * Combines fields in declaration order with multiplier 31: ((mimeType*31 + width)*31 +
     * height)*31 + url, over the same fields equals compares.
     */
    public int hashCode() {
      int n2 = this.mimeType.hashCode() * 31 + this.width;
      return (n2 * 31 + this.height) * 31 + this.url.hashCode();
    }

    public String toString() {
      return "Icon(mimeType=" + this.mimeType + ", width=" + this.width + ", height=" + this.height + ", url=" + this.url + ")";
    }
  }

  /**
   * Service entry whose five fields may each be null when the matching child element is absent;
   * equals and hashCode treat two null fields as equal.
   */
  public static final class Service {
    private final String type;
    private final String id;
    private final String controlUrl;
    private final String eventSubUrl;
    private final String scpdUrl;

    public Service(String type, String id, String controlUrl, String eventSubUrl, String scpdUrl) {
      this.type = type;
      this.id = id;
      this.controlUrl = controlUrl;
      this.eventSubUrl = eventSubUrl;
      this.scpdUrl = scpdUrl;
    }

    public final String getControlUrl() {
      return this.controlUrl;
    }

    public final String getEventSubUrl() {
      return this.eventSubUrl;
    }

    public final String getId() {
      return this.id;
    }

    public final String getType() {
      return this.type;
    }

    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (!(object instanceof Service)) {
        return false;
      }
      Service service = (Service)object;
      if (!Intrinsics.areEqual(this.type, service.type)) {
        return false;
      }
      if (!Intrinsics.areEqual(this.id, service.id)) {
        return false;
      }
      if (!Intrinsics.areEqual(this.controlUrl, service.controlUrl)) {
        return false;
      }
      if (!Intrinsics.areEqual(this.eventSubUrl, service.eventSubUrl)) {
        return false;
      }
      return Intrinsics.areEqual(this.scpdUrl, service.scpdUrl);
    }

    /**
     * Each null field contributes 0, so a Service with all five fields null hashes to 0.
     */
    public int hashCode() {
      String string = this.type;
      int n3 = (string == null ? 0 : string.hashCode()) * 31;
      String string2 = this.id;
      int n4 = (n3 + (string2 == null ? 0 : string2.hashCode())) * 31;
      String string3 = this.controlUrl;
      int n5 = (n4 + (string3 == null ? 0 : string3.hashCode())) * 31;
      String string4 = this.eventSubUrl;
      int n6 = (n5 + (string4 == null ? 0 : string4.hashCode())) * 31;
      String string5 = this.scpdUrl;
      return n6 + (string5 == null ? 0 : string5.hashCode());
    }

    public String toString() {
      return "Service(type=" + this.type + ", id=" + this.id + ", controlUrl=" + this.controlUrl + ", eventSubUrl=" + this.eventSubUrl + ", scpdUrl=" + this.scpdUrl + ")";
    }
  }

  public static final class ServiceDescriptionParser {
    // Synthetic constructor used to create the shared instance.
    public ServiceDescriptionParser(DefaultConstructorMarker marker) {
      this();
    }

    private ServiceDescriptionParser() {
    }

    /**
     * Reads the same string two ways: single-value fields come from regex matches on the raw text,
     * while services and icons come from the tree XmlParser builds. The regex values are the raw
     * substrings, so any entity escape such as &amp; in a friendly name stays as written.
     */
    public final ServiceDescription parse(String string) {
      Intrinsics.checkNotNullParameter(string, "xml");
      XmlParser xmlParser = new XmlParser(string).parse();
      ServiceDescription serviceDescription = new ServiceDescription();
      Matcher matcher = ServiceDescription.getFriendlyNamePattern().matcher(string);
      // Each lookup uses a fresh matcher and one find, so only the first occurrence counts and a
      // missing tag leaves the field null.
      serviceDescription.setFriendlyName(matcher.find() ? matcher.group(1) : null);
      matcher = ServiceDescription.getModelNamePattern().matcher(string);
      serviceDescription.setModelName(matcher.find() ? matcher.group(1) : null);
      matcher = ServiceDescription.getManufacturerPattern().matcher(string);
      serviceDescription.setManufacturer(matcher.find() ? matcher.group(1) : null);
      matcher = ServiceDescription.getUdnPattern().matcher(string);
      // Unlike the other fields, uuid falls back to an empty string when no UDN tag is found,
      // since setUuid rejects null.
      String uuid = "";
      if (matcher.find()) {
        String group = matcher.group(1);
        if (group != null) {
          Intrinsics.checkNotNullExpressionValue(group, "uuidMa.group(1) ?: \"\"");
          uuid = group;
        }
      }
      serviceDescription.setUuid(uuid);
      matcher = ServiceDescription.getModelDescriptionPattern().matcher(string);
      serviceDescription.setModelDescription(matcher.find() ? matcher.group(1) : null);
      // Services are created only when a serviceList element is found; otherwise getServices stays
      // null rather than empty.
      XmlParser.XmlNode xmlNode = xmlParser.findElement(ServiceDescription.getServiceListTag());
      if (xmlNode != null) {
        serviceDescription.setServices((List<Service>)new ArrayList());
        List<XmlParser.XmlNode> list = xmlNode.getChildren();
        if (list != null) {
          Iterator<XmlParser.XmlNode> iterator = list.iterator();
          while (iterator.hasNext()) {
            // Each direct child is taken as one service whatever its tag name, and each field is
            // the first match found breadth-first inside it; a missing field gives null instead of
            // skipping the entry.
            XmlParser.XmlNode child = iterator.next();
            XmlParser.XmlNode node = xmlParser.searchBreadthFirst(child, ServiceDescription.getServiceTypeTag());
            String type = node != null ? node.getText() : null;
            node = xmlParser.searchBreadthFirst(child, ServiceDescription.getServiceIdTag());
            String id = node != null ? node.getText() : null;
            node = xmlParser.searchBreadthFirst(child, ServiceDescription.getControlUrlTag());
            String controlUrl = node != null ? node.getText() : null;
            node = xmlParser.searchBreadthFirst(child, ServiceDescription.getEventSubUrlTag());
            String eventSubUrl = node != null ? node.getText() : null;
            node = xmlParser.searchBreadthFirst(child, ServiceDescription.getScpdUrlTag());
            String scpdUrl = node != null ? node.getText() : null;
            List<Service> services = serviceDescription.getServices();
            if (services == null) continue;
            services.add(new Service(type, id, controlUrl, eventSubUrl, scpdUrl));
          }
        }
      }
      // Looked up by literal name; the icon field names below are lower-case literals too, unlike
      // the service tags kept as constants.
      xmlNode = xmlParser.findElement("iconList");
      if (xmlNode != null) {
        serviceDescription.setIcons((List<ServiceDescription.Icon>)new ArrayList());
        List<XmlParser.XmlNode> list = xmlNode.getChildren();
        if (list != null) {
          Iterator<XmlParser.XmlNode> iterator = list.iterator();
          while (iterator.hasNext()) {
            XmlParser.XmlNode child = iterator.next();
            XmlParser.XmlNode node = xmlParser.searchBreadthFirst(child, "mimetype");
            String mimeType = node != null ? node.getText() : null;
            node = xmlParser.searchBreadthFirst(child, "width");
            String widthText = node != null ? node.getText() : null;
            // Integer.parseInt throws NumberFormatException when the text is not a plain integer,
            // such as "48px", and that aborts the whole parse call.
            Integer width = widthText != null ? Integer.parseInt(widthText) : null;
            node = xmlParser.searchBreadthFirst(child, "height");
            String heightText = node != null ? node.getText() : null;
            Integer height = heightText != null ? Integer.parseInt(heightText) : null;
            node = xmlParser.searchBreadthFirst(child, "url");
            String url = node != null ? node.getText() : null;
            List<Icon> icons = serviceDescription.getIcons();
            if (icons == null) continue;
            // All four icon fields are required: if any is absent, checkNotNull throws and parse
            // returns no description, so a single incomplete icon entry fails the whole call.
            Intrinsics.checkNotNull(mimeType);
            Intrinsics.checkNotNull(width);
            Intrinsics.checkNotNull(height);
            Intrinsics.checkNotNull(url);
            icons.add(new Icon(mimeType, width, height, url));
          }
        }
      }
      // Fields not found in the XML keep their defaults: null for most, the empty string for uuid
      // and location.
      return serviceDescription;
    }
  }
}
