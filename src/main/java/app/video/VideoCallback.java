/*
 * Receives parsed videos or a failure, with a helper that nulls omitted onError arguments.
 */
package app.video;

import java.util.List;

public interface VideoCallback {
    public void onSuccess(List<VideoData> videos);

    public void onError(String site, Exception error);

    public static final class Defaults {
        /**
         * Bit 1 nulls site and bit 2 nulls error. For example, mask 3 calls onError(null, null). A
         * non-null superCall always throws.
         */
        public static void onError(VideoCallback videoCallback, String site, Exception error, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onError");
            }
            if ((mask & 1) != 0) {
                site = null;
            }
            if ((mask & 2) != 0) {
                error = null;
            }
            videoCallback.onError(site, error);
        }
    }
}
