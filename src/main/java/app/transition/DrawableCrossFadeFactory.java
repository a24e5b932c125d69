/*
 * Glide transition factory for drawables that cross-fades newly loaded images and shows
 * memory-cache hits without animation. The cross-fade transition is created on first need and
 * reused for every later load. Factories are built through CrossFadeFactoryBuilder, whose default
 * duration is 300 ms.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
    private final boolean crossFadeEnabled;
    /**
     * Built on the first request that does not come from the memory cache, then shared by later
     * requests.
     */
    private DrawableCrossFadeTransition cachedTransition;
    private final int duration;

    protected DrawableCrossFadeFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    private Transition<Drawable> getTransition() {
        if (this.cachedTransition == null) {
            this.cachedTransition = new DrawableCrossFadeTransition(this.duration, this.crossFadeEnabled);
        }
        return this.cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // Images already in memory appear at once through NoTransition; isFirstResource is not
        // consulted.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get();
        }
        return getTransition();
    }

    public static class CrossFadeFactoryBuilder {
        private final int duration;
        /**
         * Left at its default false, which build passes on to the factory.
         */
        private boolean crossFadeEnabled;

        public CrossFadeFactoryBuilder() {
            // Default cross-fade duration of 300 milliseconds.
            this(300);
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(this.duration, this.crossFadeEnabled);
        }

        public CrossFadeFactoryBuilder(int duration) {
            this.duration = duration;
        }
    }
}
