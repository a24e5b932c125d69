/*
 * Glide transition options for drawable loads that default to a cross-fade. createDefault builds a
 * factory with a default DrawableCrossFadeFactory.CrossFadeFactoryBuilder and passes it to Glide's
 * transition method. Each step returns the options object, so the calls can be chained.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

import app.transition.DrawableCrossFadeFactory;

public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {
    public static DrawableRequestBuilder createDefault() {
        return new DrawableRequestBuilder().withCrossFade();
    }

    public DrawableRequestBuilder withCrossFade() {
        return withCrossFadeFactory(new DrawableCrossFadeFactory.CrossFadeFactoryBuilder());
    }

    public DrawableRequestBuilder withCrossFadeFactory(
            DrawableCrossFadeFactory.CrossFadeFactoryBuilder factoryBuilder) {
        return withTransitionFactory(factoryBuilder.build());
    }

    public DrawableRequestBuilder withTransitionFactory(DrawableCrossFadeFactory factory) {
        return transition(factory);
    }
}
