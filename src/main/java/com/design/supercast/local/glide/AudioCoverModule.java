package com.design.supercast.local.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import android.graphics.Bitmap;

import app.cover.AudioCoverLoaderFactory;
import app.cover.AudioCoverModel;
import app.loader.MediaModel;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class AudioCoverModule extends AppGlideModule {

    public AudioCoverModule() {
        super();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Registers a loader factory so Glide can load an AudioCoverModel as an InputStream, and
        // a MediaModel as a video frame.
        super.registerComponents(context, glide, registry);
        registry.prepend(AudioCoverModel.class, InputStream.class, new AudioCoverLoaderFactory());
        registry.prepend(MediaModel.class, Bitmap.class, new MediaModel.Factory());
    }
}
