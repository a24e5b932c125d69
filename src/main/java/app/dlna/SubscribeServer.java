/*
 * Listens on the fixed port 46301 for event notifications and hands each accepted connection to a
 * new SubscribeRequestHandler. start replaces any earlier listener by calling stop first, then
 * binds a fresh socket and runs the accept loop on a new thread. stop ends that loop.
 */
package app.dlna;

import app.util.LogKt;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

public final class SubscribeServer implements Runnable {
    private final DlnaService dlnaService;
    private final int port = 46301;
    private Thread thread;
    private final String TAG = "dlna_subscribe_server";
    private ServerSocket serverSocket;
    private final HashMap<String, SubscribeRequestHandler> clients = new HashMap<>();

    public SubscribeServer(DlnaService dlnaService) {
        this.dlnaService = dlnaService;
    }

    public final int getPort() {
        return port;
    }

    public final void start() {
        stop();
        try {
            // Reuse is set before the bind, where it takes effect.
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thread starts even if binding failed; accept on an unbound socket then throws, so
        // run logs the error and returns.
        thread = new Thread(this);
        thread.start();
    }

    public final void stop() {
        if (thread != null) {
            // Interrupting the thread does not unblock accept. Closing the socket does, because
            // accept then throws and run leaves its loop.
            thread.interrupt();
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        LogKt.logDebug(TAG, "start");
        try {
            while (thread != null && !thread.isInterrupted() && serverSocket != null && !serverSocket.isClosed()) {
                LogKt.logDebug(TAG, "loop start");
                Socket socket = serverSocket.accept();
                if (socket != null) {
                    LogKt.logDebug(TAG, "accept client: " + socket.getInetAddress());
                    // handleClient returns at once, so the loop goes back to accept while the
                    // handler's thread reads.
                    handleClient(socket);
                    LogKt.logDebug(TAG, "handle one");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogKt.logDebug(TAG, "closed");
    }

    private void handleClient(Socket socket) {
        // The handler starts its own worker thread.
        new SubscribeRequestHandler(socket, dlnaService);
    }
}
