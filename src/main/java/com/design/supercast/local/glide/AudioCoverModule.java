package com.design.supercast.local.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import a4.AudioCoverLoaderFactory;
import a4.AudioCoverModel;

import z2.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class AudioCoverModule extends AppGlideModule {

    public AudioCoverModule() {
        super();
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Registers a loader factory so Glide can load an AudioCoverModel as an InputStream.
        super.registerComponents(context, glide, registry);
        registry.o(AudioCoverModel.class, InputStream.class, new AudioCoverLoaderFactory());
    }
}
