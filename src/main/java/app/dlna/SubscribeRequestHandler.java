/*
 * Serves one incoming event notification on an accepted socket. A worker thread reads the request
 * until the </e:propertyset> end tag appears and answers 200 OK. It then splits the headers from
 * the body and passes the body to EventParser. The worker closes the socket whether or not an
 * exception occurs.
 */
package app.dlna;

import app.util.IoUtils;
import app.util.LogKt;

import dial.discovery.XmlParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

public final class SubscribeRequestHandler {
    private final Socket socket;
    private final DlnaService dlnaService;
    private final String endTag;
    private Thread worker;

    public SubscribeRequestHandler(Socket socket, DlnaService dlnaService) {
        this.socket = socket;
        this.dlnaService = dlnaService;
        endTag = "</e:propertyset>";

        // Started only once the field is set, so the loop below never reads it as null.
        worker = ThreadsKt.thread(false, false, null, null, -1, () -> {
            try {
                InputStream stream = this.socket.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                StringBuilder buffer = new StringBuilder();

                StringBuilder headerStr = new StringBuilder();
                boolean finish = false;
                String content;
                do {
                    Thread thread = worker;
                    if (thread == null || thread.isInterrupted() || this.socket.isClosed()) {
                        break;
                    }
                    // readLine drops line breaks, so the lines in buffer are joined with nothing
                    // between them.
                    String line = reader.readLine();
                    if (line == null) {
                        // The client closed the stream before the end tag arrived.
                        break;
                    }
                    buffer.append(line);
                    // The first empty line ends the headers. Later lines go only to buffer, so
                    // headerStr stays a prefix of buffer.
                    if ("".equals(line)) {
                        finish = true;
                    }
                    if (!finish) {
                        headerStr.append(line);
                    }
                    content = buffer.toString();
                } while (!content.contains(endTag));

                PrintWriter writer = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream()));
                writer.println("HTTP/1.1 200 OK");
                writer.println("Connection: Close");
                writer.println("Content-Length: 0");
                writer.println();
                writer.flush();
                // Closing the writer closes the socket's output stream and the socket with it, so
                // the reply is sent before parsing starts.
                IoUtils.closeQuietly(writer);

                // Cutting off the header's length leaves the body. If the stream ended early, the
                // body may lack the end tag and is still parsed.
                String body = buffer.toString().substring(headerStr.toString().length());
                processBody(headerStr.toString(), body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IoUtils.closeQuietly(this.socket);
            return Unit.INSTANCE;
        });
        worker.start();
    }

    private void processBody(String headerStr, String body) {
        LogKt.logDebug("original_data", body);
        XmlParser.XmlNode lastChange = new XmlParser(body).parse().findElement("LastChange");
        if (lastChange != null) {
            LogKt.logDebug("sub_result", String.valueOf(lastChange.getText()));
        }
        // Long bodies are logged in blocks of 3072 characters.
        if (body.length() > 3072) {
            // For example, a 7000-character body gives 2 with a remainder of 856, so there are
            // three blocks: 0–3072, 3072–6144 and 6144–7000.
            int loop = body.length() / 3072;
            if (body.length() % 3072 != 0) {
                loop++;
            }
            for (int i = 0; i < loop; i++) {
                String block = body.substring(
                        i * 3072,
                        Math.min((i + 1) * 3072, body.length())
                );
                LogKt.logDebug("get_body", "block: " + block);
            }
        } else {
            LogKt.logDebug("get_body", body);
        }
        EventParser eventParser = new EventParser(body, dlnaService);
        eventParser.parseEvent();
    }
}
