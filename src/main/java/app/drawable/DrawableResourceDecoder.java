package app.drawable;

import android.graphics.drawable.Drawable;

import app.option.Options;
import option.ResourceDecoder;

import resource.Resource;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Override
    public boolean handles(Drawable source, Options options) {
        // Every drawable source is accepted, whatever the options.
        return true;
    }

    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, Options options) {
        // Width and height are ignored. The source is wrapped as is, and a null source gives a
        // null resource.
        return GenericDrawableResource.of(source);
    }
}
