/*
 * Serves one accepted TCP socket with two threads: a reader that splits the byte stream into
 * length-prefixed JSON messages, and a writer that sends replies. The reader hands each message
 * text to handleMessage, which answers known types by queueing a reply Message and, for type 1,
 * may open the media player. The outgoing queue and its lock are the only state the two threads
 * share. When the peer closes, the reader closes the socket and wakes the writer, so both threads
 * end.
 */
package app.remote;

import android.content.Intent;

import com.design.supercast.EngineSettingsKt;
import com.design.supercast.GlobalContext;
import com.design.supercast.core.player.MediaPlayerActivity;

import app.playback.PlayerData;
import app.protocol.Message;
import app.util.ByteUtils;
import app.util.LogKt;

import kotlin.ranges.IntRange;

import kotlin.text.Charsets;

import kotlin.ExceptionsKt;
import kotlin.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class ClientConnection {

    private final Thread readerThread;

    private final Thread writerThread;

    private final RemoteService service;

    private final LinkedList<Message> outgoing;

    /**
     * Guards outgoing, which holds replies in the order handleMessage queued them. Its notify
     * wakes the writer both for a new reply and when the reader sees end of stream.
     */
    private final Object lock;

    /**
     * Called on the reader thread; a single notify is enough because only the writer thread ever
     * waits on lock.
     */
    private final void enqueue(Message message) {
        synchronized (lock) {
            outgoing.offer(message);
            lock.notify();
        }
    }

    /**
     * Each listed type gets an acknowledgement with the same type and code 200, and other types
     * get no reply. Text that isn't JSON, or that lacks an integer "type", is logged and also gets
     * no reply.
     */
    private final void handleMessage(String message) {
        try {
            final JSONObject jsonObject = new JSONObject(message);
            switch (jsonObject.getInt("type")) {
                case -2:
                    enqueue(new Message(-2, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case -1:
                    enqueue(new Message(-1, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 1:
                    // The acknowledgement is queued before info is read, so a type 1 message with
                    // a missing url or title is still acknowledged and then only logged.
                    enqueue(new Message(1, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    JSONObject mediaInfo = jsonObject.getJSONObject("info");
                    // The url and title from info become the "data" extra handed to
                    // MediaPlayerActivity, together with "type" 1.
                    PlayerData media = new PlayerData(mediaInfo.getString("url"), mediaInfo.getString("title"));
                    GlobalContext context = GlobalContext.Companion.requireInstance();
                    // Played only while the settings switch lets this phone act as a receiver.
                    if (EngineSettingsKt.isUseAsReceiver()) {
                        MediaPlayerActivity.Companion.start(context, (new Intent(context, MediaPlayerActivity.class)).putExtra("data", media).putExtra("type",1));
                    }
                    break;
                case 2:
                    enqueue(new Message(2, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 3:
                    enqueue(new Message(3, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 4:
                    enqueue(new Message(4, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 5:
                    enqueue(new Message(5, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 6:
                    enqueue(new Message(6, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 7:
                    enqueue(new Message(7, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 8:
                    enqueue(new Message(8, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 12:
                    enqueue(new Message(12, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
                case 13:
                    enqueue(new Message(13, null, MapsKt.mapOf(new Pair<String, Integer>("code", 200)), 2, null));
                    break;
            }
        } catch (Exception e) {
            LogKt.logError("response_err", ExceptionsKt.stackTraceToString(e));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception object is thrown unchanged; callers write
        // "throw rethrow(e)" only because the method never returns normally.
        throw (T) thrown;
    }

    public ClientConnection(Socket socket, RemoteService service) throws IOException {
        super();
        this.service = service;
        this.readerThread = new Thread(new ReadLoop(socket));
        this.writerThread = new Thread(new WriteLoop(socket));
        this.outgoing = new LinkedList<Message>();
        this.lock = new Object();
        // The threads start only after outgoing and lock are set, since both loops use them from
        // their first step.
        this.readerThread.start();
        this.writerThread.start();
    }

    /**
     * Runs on writerThread until it is interrupted or the socket is closed, writing each queued
     * reply's bytes and flushing so they go out at once.
     */
    public final class WriteLoop implements Runnable {
        private final BufferedOutputStream output;
        private final Socket socket;

        public WriteLoop(Socket socket) throws IOException {
            super();
            this.socket = socket;
            this.output = new BufferedOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted() && !socket.isClosed()) {
                    // The queue is read under the lock the reader thread fills it under.
                    Message message;
                    synchronized (lock) {
                        if (outgoing.isEmpty()) {
                            // Returns on a notify from enqueue or from the reader at end of
                            // stream; in the second case poll yields null and the loop re-checks
                            // isClosed.
                            lock.wait();
                        }
                        message = outgoing.poll();
                    }
                    if (message != null) {
                        try {
                            byte[] bytes = message.toBytes();
                            output.write(bytes);
                            output.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during wait leaves run as the original InterruptedException, which
                // ends this thread.
                throw rethrow(e);
            }
        }
    }

    /**
     * Runs on readerThread: buf collects the received bytes and totalRead counts them, while
     * buffer is the scratch array each read fills.
     */
    public final class ReadLoop implements Runnable {
        private final Socket socket;
        private final BufferedInputStream input;
        private final byte[] buffer;

        // Each message is a 4-byte length header followed by a UTF-8 JSON body.
        @Override
        public void run() {
            try {
                // buf holds at most 4096 bytes, so a body after its 4-byte header can be at most
                // 4092 bytes.
                byte[] buf = new byte[4096];
                byte[] tmp;
                int totalRead;
                int read;

                label64:
                do {
                    totalRead = 0;
                    while (!Thread.currentThread().isInterrupted() && !socket.isClosed()) {
                        // Reads no more than the space left in buf, so the copy below stays inside
                        // it.
                        read = this.input.read(buffer, 0, Math.min(buffer.length, buf.length - totalRead));
                        if (read == -1) {
                            LogKt.logError("seld_receive_err", "Socket closed!!!!");
                            // The socket is closed and the writer woken, so it sees the close and ends.
                            socket.close();
                            synchronized (lock) {
                                lock.notify();
                            }
                            return;
                        }

                        int startIndex = totalRead;
                        totalRead += read;
                        System.arraycopy(buffer, 0, buf, startIndex, read);

                        // Once the header has arrived, a length below zero or above 4092 could
                        // never fit, so the connection is closed instead of waiting for it.
                        if (totalRead >= 4) {
                            int declaredSize = ByteUtils.bytesToInt(ArraysKt.copyOfRange(buf, 0, 4));
                            if (declaredSize < 0 || declaredSize > buf.length - 4) {
                                LogKt.logError("seld_receive_err", "Invalid message length: " + declaredSize);
                                socket.close();
                                return;
                            }
                        }

                        // Repeats while the buffer holds a whole message, so several messages read at
                        // once are all answered before the next read.
                        while (totalRead > 4) {
                            // Each message's size header is decoded once.
                            int messageSize = ByteUtils.bytesToInt(ArraysKt.copyOfRange(buf, 0, 4));
                            // A body that hasn't fully arrived leaves this loop to read more, and
                            // buf and totalRead keep their bytes.
                            if (messageSize < 0 || messageSize > totalRead - 4) {
                                break;
                            }
                            int dataSize = totalRead - 4;
                            tmp = new byte[messageSize];

                            System.arraycopy(buf, 4, tmp, 0, tmp.length); // skip the 4-byte size header
                            ClientConnection.this.handleMessage(new String(tmp, Charsets.UTF_8));

                            // Bytes left after this message move to the front of a fresh buf.
                            // Example: 18 bytes hold a header for 10, a 10-byte body and a 4-byte
                            // next header. rest is bytes 14..17, totalRead becomes 18-10-4 = 4,
                            // and the loop stops at totalRead > 4 to read that next body.
                            if (tmp.length < dataSize) {
                                byte[] rest = ArraysKt.sliceArray(buf, new IntRange(tmp.length + 4, totalRead - 1));
                                totalRead -= tmp.length;
                                totalRead -= 4;
                                buf = new byte[4096];
                                System.arraycopy(rest, 0, buf, 0, rest.length);
                                continue;
                            } else {
                                // The buffer held exactly one message, so it is cleared and
                                // label64 starts again with totalRead at 0.
                                buf = new byte[4096];
                            }
                            continue label64;
                        }
                    }
                    return;
                } while(!Thread.currentThread().isInterrupted() && !socket.isClosed());
            } catch (IOException e) {
                // A failed read leaves run unchecked and ends this thread.
                throw rethrow(e);
            }
        }

        public ReadLoop(Socket socket) throws IOException {
            super();
            this.socket = socket;
            this.input = new BufferedInputStream(socket.getInputStream());
            this.buffer = new byte[4096];
        }
    }
}
