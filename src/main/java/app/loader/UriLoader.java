/*
 * Lets Glide load http and https android Uri models by turning each one into a GlideUrl and
 * delegating to the loader registered for GlideUrl. The Factory takes that delegate from the
 * registry for InputStream data, and teardown has nothing to release.
 */
package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {

    private final ModelLoader<GlideUrl, Data> loader;

    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    public UriLoader(ModelLoader<GlideUrl, Data> loader) {
        this.loader = loader;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        // The Uri's full string, query included, becomes the GlideUrl.
        GlideUrl glideUrl = new GlideUrl(model.toString());
        return loader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        // Scheme matching is exact: "https" is handled, but "HTTPS" or a Uri with no scheme is
        // not.
        return SCHEMES.contains(model.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            return new UriLoader<>(registry.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
