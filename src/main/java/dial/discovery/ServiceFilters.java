/*
 * Constant table of discovery service filters plus two line-ending strings, all fixed in the
 * static initializer and read through static getters.
 */
package dial.discovery;

public final class ServiceFilters {

    private static final String chromecastName;
    private static final String fireTvName;

    private static final ServiceFilter dlnaFilter;
    private static final ServiceFilter rokuFilter;
    private static final ServiceFilter chromecastFilter;
    private static final ServiceFilter fireTvFilter;
    private static final ServiceFilter airplayFilter;
    private static final ServiceFilter webosFilter;

    private static final ServiceFilter netcastFilter;
    private static final ServiceFilter dialFilter;

    private static final String crlf;
    private static final String lf;

    static {
        chromecastName = "Chromecast";
        fireTvName = "FireTV";

        dlnaFilter = new ServiceFilter("DLNA", "urn:schemas-upnp-org:device:MediaRenderer:1");
        rokuFilter = new ServiceFilter("Roku", "roku:ecp");
        // These two filters use the same text as both service id and filter. The others pair a
        // readable id with a protocol identifier, such as a UPnP URN or an mDNS service type.
        chromecastFilter = new ServiceFilter(chromecastName, chromecastName);
        fireTvFilter = new ServiceFilter(fireTvName, fireTvName);
        airplayFilter = new ServiceFilter("airplay", "_airplay._tcp.local.");
        webosFilter = new ServiceFilter("webos", "urn:lge-com:service:webos-second-screen:1");

        // Shares the UPnP MediaRenderer device type with the DLNA filter and differs only by id,
        // so ServiceFilter equality keeps the two apart.
        netcastFilter = new ServiceFilter("netcast", "urn:schemas-upnp-org:device:MediaRenderer:1");

        dialFilter = new ServiceFilter("DIAL", "urn:dial-multiscreen-org:service:dial:1");

        // The CRLF form and the bare LF form are kept as separate constants, exposed through
        // getCrlf and getLf.
        crlf = "\r\n";
        lf = "\n";
    }

    public static final String getChromecastName() { return chromecastName; }
    public static final ServiceFilter getDialFilter() { return dialFilter; }
    public static final ServiceFilter getDlnaFilter() { return dlnaFilter; }
    public static final String getFireTvName() { return fireTvName; }
    public static final String getCrlf() { return crlf; }
    public static final String getLf() { return lf; }
    public static final ServiceFilter getRokuFilter() { return rokuFilter; }
    public static final ServiceFilter getWebosFilter() { return webosFilter; }
}
