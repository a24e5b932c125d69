/*
 * Accepts TCP connections on port 52318 on its own daemon thread and gives each one its own
 * ClientConnection, stored in connections under the peer's address text. Any failure, from binding
 * the port to a failed accept, prints the stack trace and ends the thread.
 */
package app.remote;

import app.util.LogKt;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConnectionListener implements Runnable {

    private final Thread thread;

    private ServerSocket serverSocket;

    private final RemoteService service;

    private final Map<String, ClientConnection> connections;

    public final void start() {
        // As a daemon, the listener thread never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            LogKt.logDebug("m_receiver", "receiver started!!!");
            serverSocket = new ServerSocket(52318);
            while (!thread.isInterrupted()) {
                // 等待客户端连接
                if (serverSocket == null || serverSocket.isClosed()) return;

                final Socket socket = serverSocket != null ? serverSocket.accept() : null;
                InetAddress addr = socket != null ? socket.getInetAddress() : null;
                if (addr != null) {
                    String key = addr.toString();
                    // A second connection from the same address replaces the earlier map entry.
                    connections.put(key, new ClientConnection(socket, service));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConnectionListener(RemoteService service) {
        super();
        this.service = service;
        this.thread = new Thread(this);
        this.connections = new LinkedHashMap<String, ClientConnection>();
    }
}
