/*
 * The concrete drawable resource used by the decoder. It has a factory that returns null for null
 * input and a size estimate for Glide's cache accounting.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class GenericDrawableResource extends DrawableResource<Drawable> {

    private GenericDrawableResource(Drawable drawable) {
        super(drawable);
    }

    static Resource<Drawable> of(Drawable drawable) {
        return drawable != null ? new GenericDrawableResource(drawable) : null;
    }

    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public int getSize() {
        // Estimated at 4 bytes per pixel.
        return Math.max(1,
                drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
