package ssdp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class SsdpClient {

    public static final Companion Companion = new Companion(null);
    private static final String CRLF = "\r\n";
    private static final String MULTICAST_IP = "239.255.255.250";
    private static final int PORT = 1900;
    private static final String NOTIFY_REQUEST = "NOTIFY * HTTP/1.1";
    private static final String M_SEARCH_REQUEST = "M-SEARCH * HTTP/1.1";
    private static final String HTTP_OK = "HTTP/1.1 200 OK";
    private static final String ALIVE = "ssdp:alive";
    private static final String BYEBYE = "ssdp:byebye";
    private static final String UPDATE = "ssdp:update";
    private static final int MX = 5;
    private static final String ST = "ST";
    private static final String NT = "NT";
    private static final String LOCATION = "Location";
    private static final String USN = "USN";
    private static final String NTS = "NTS";
    private final InetAddress localAddress;
    private final InetSocketAddress groupAddress;
    private final MulticastSocket multicastSocket;
    private final DatagramSocket unicastSocket;

    /**
     * Setup failures are printed and swallowed, so construction goes on; callers learn of a
     * missing socket only through null receives and sends that do nothing.
     */
    public SsdpClient(InetAddress inetAddress) {
        MulticastSocket multicastSocket = null;
        this.localAddress = inetAddress;
        this.groupAddress = new InetSocketAddress(MULTICAST_IP, PORT);
        DatagramSocket datagramSocket = null;
        try {
            multicastSocket = new MulticastSocket(PORT);
            multicastSocket.joinGroup(this.groupAddress, NetworkInterface.getByInetAddress(inetAddress));
        } catch (Exception e) {
            e.printStackTrace();
            // A socket that could not join the group is let go, so port 1900 is not held.
            if (multicastSocket != null) {
                multicastSocket.close();
            }
            multicastSocket = null;
        }
        this.multicastSocket = multicastSocket;
        try {
            // Port 0 lets the system pick a free port; this is the source port of every search, so
            // it is where unicast replies come back.
            datagramSocket = new DatagramSocket(new InetSocketAddress(this.localAddress, 0));
            datagramSocket.setReuseAddress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.unicastSocket = datagramSocket;
    }

    /**
     * Null when there is no socket or the receive fails, so the caller's loop ends instead of
     * spinning on empty packets. The same holds for receiveUnicast.
     */
    public final SsdpResponse receiveMulticast() {
        // A fresh buffer is needed on each call because the returned SsdpResponse keeps the packet
        // and its array; a datagram longer than 4096 bytes is cut to that size.
        byte[] buffer = new byte[4096];
        DatagramPacket datagramPacket = new DatagramPacket(buffer, 4096);
        try {
            MulticastSocket multicastSocket = this.multicastSocket;
            if (multicastSocket == null) {
                return null;
            }
            // Blocks until a datagram arrives; only a socket error or a close ends the wait early,
            // and the catch turns that into null.
            multicastSocket.receive(datagramPacket);
        } catch (Exception unused) {
            return null;
        }
        return new SsdpResponse(datagramPacket);
    }

    public final SsdpResponse receiveUnicast() {
        byte[] buffer = new byte[4096];
        DatagramPacket datagramPacket = new DatagramPacket(buffer, 4096);
        try {
            DatagramSocket datagramSocket = this.unicastSocket;
            if (datagramSocket == null) {
                return null;
            }
            datagramSocket.receive(datagramPacket);
        } catch (Exception unused) {
            return null;
        }
        return new SsdpResponse(datagramPacket);
    }

    /**
     * Encodes the text as UTF-8 and sends one datagram to the group from the unicast socket; with
     * no socket, or if sending throws, the request is dropped without notice.
     */
    public final void send(String data) {
        byte[] bytes = data.getBytes(Charsets.UTF_8);
        try {
            DatagramSocket datagramSocket = this.unicastSocket;
            if (datagramSocket != null) {
                datagramSocket.send(new DatagramPacket(bytes, bytes.length, this.groupAddress));
            }
        } catch (Exception unused) {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getMulticastAddress() {
            return SsdpClient.MULTICAST_IP;
        }

        public final String getByebyeValue() {
            return SsdpClient.BYEBYE;
        }

        public final String getLocationHeader() {
            return SsdpClient.LOCATION;
        }

        public final String getMSearchRequest() {
            return SsdpClient.M_SEARCH_REQUEST;
        }

        public final int getMxValue() {
            return SsdpClient.MX;
        }

        public final String getCrlf() {
            return SsdpClient.CRLF;
        }

        public final String getNotifyRequest() {
            return SsdpClient.NOTIFY_REQUEST;
        }

        public final String getNtHeader() {
            return SsdpClient.NT;
        }

        public final String getNtsHeader() {
            return SsdpClient.NTS;
        }

        public final int getPort() {
            return SsdpClient.PORT;
        }

        public final String getStHeader() {
            return SsdpClient.ST;
        }

        public final String getUsnHeader() {
            return SsdpClient.USN;
        }

        public final String buildSearchRequest(String searchTarget) {
            StringBuilder sb = new StringBuilder();
            sb.append(getMSearchRequest()).append(getCrlf());
            sb.append("HOST: " + getMulticastAddress()).append(":").append(getPort()).append(getCrlf());
            sb.append("MAN: \"ssdp:discover\"").append(getCrlf());
            sb.append("ST: ").append(searchTarget).append(getCrlf());
            sb.append("MX: ").append(getMxValue()).append(getCrlf());
            // The check is case-sensitive: a target containing "udap" gets a USER-AGENT line, and
            // one containing only "UDAP" does not.
            if (StringsKt.contains(searchTarget, "udap", false)) {
                sb.append("USER-AGENT: UDAP/2.0").append(getCrlf());
            }
            // The bare CRLF leaves an empty line, which closes the header block as HTTP-style
            // messages require.
            sb.append(getCrlf());
            return sb.toString();
        }
    }
}
