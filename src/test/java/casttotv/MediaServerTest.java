package casttotv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cast.control.CastManager;

import com.design.supercast.MainActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The phone's media server on 52319: byte ranges of local files, ranges passed on for remote ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

    /**
     * Builds an item from only title, url, size and mime; every other field is empty, zero or
     * null.
     */
    private static MediaItem item(String title, String url, long size, String mime) {
        return new MediaItem(title, url, "", null, "", size, mime, null, 0, "", 0, 0, null, new MediaItem.RotateInfo(), new MediaItem.QueueInfo(), false);
    }

    /**
     * Nothing is sent until the response code or body is read; a null range sends no Range header.
     */
    private static HttpURLConnection get(String path, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:52319/" + path).openConnection();
        if (range != null) connection.setRequestProperty("Range", range);
        return connection;
    }

    private static int bodyLength(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes().length;
        }
    }

    @Test
    public void servesRangesOfLocalAndRemoteMediaAndNothingUnregistered() throws Exception {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting only queues the service intent; runStartedServices then creates and starts the
        // service.
        ServerService.Launcher.start(context);
        TestTv.runStartedServices();
        File clip = TestTv.mp4(context.getCacheDir(), "range.mp4", 5000);
        MediaItem local = item("range.mp4", clip.getPath(), clip.length(), "video/mp4");
        CastManager.INSTANCE.playMedia(local, TestTv.IGNORE);

        HttpURLConnection whole = get(local.buildFileName(), null);
        assertEquals(200, whole.getResponseCode());
        assertEquals(clip.length(), bodyLength(whole));
        // The clip is 16 + 116 + 4096 = 4228 bytes, so bytes=100- must give 206, Content-Range
        // bytes 100-4227/4228 and a 4128-byte body.
        HttpURLConnection tail = get(local.buildFileName(), "bytes=100-");
        assertEquals(206, tail.getResponseCode());
        assertEquals("bytes 100-" + (clip.length() - 1) + "/" + clip.length(), tail.getHeaderField("Content-Range"));
        assertEquals(clip.length() - 100, bodyLength(tail));

        try (TestTv.Web web = new TestTv.Web()) {
            byte[] segment = new byte[1880];
            // Bytes follow i % 251, so a slice taken from the wrong offset would not match.
            for (int i = 0; i < segment.length; i++) segment[i] = (byte) (i % 251);
            web.files.put("/counted.ts", segment);
            MediaItem remote = item("counted.ts", web.url("counted.ts"), 0, "video/mp2t");
            CastManager.INSTANCE.playMedia(remote, TestTv.IGNORE);
            HttpURLConnection part = get(remote.buildFileName(), "bytes=1000-1879");
            assertEquals(206, part.getResponseCode());
            // The Web helper honours only a range starting with lowercase bytes=, so this Bytes=
            // header gets the whole body back.
            assertEquals("Bytes=1000-1879", web.ranges.get(0));
            // The site answers that Range with the whole body, from byte 0; the range is cut from it.
            try (InputStream in = part.getInputStream()) {
                assertArrayEquals(Arrays.copyOfRange(segment, 1000, 1880), in.readAllBytes());
            }
        }

        assertEquals(404, get("unknown", null).getResponseCode());
        TestTv.stopServices();
    }
}
