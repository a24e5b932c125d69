/*
 * Lets Glide produce a video thumbnail Bitmap directly from a MediaModel. Factory builds a Loader
 * that accepts every model and keys the cache on the whole model, headers included. Its Fetcher
 * opens the file or URL with MediaMetadataRetriever, grabs one frame, and hands Glide either the
 * bitmap or the error.
 */
package app.loader

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

/**
 * A Glide model for a video's thumbnail: a frame read from the file or URL, with the headers the
 * request needs.
 */
data class MediaModel(val url: String, val isLocal: Boolean, val headers: Map<String, String>?) {

    class Factory : ModelLoaderFactory<MediaModel, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<MediaModel, Bitmap> = Loader()

        override fun teardown() {}
    }

    private class Loader : ModelLoader<MediaModel, Bitmap> {
        override fun buildLoadData(model: MediaModel, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(model), Fetcher(model))

        /**
         * Every model is accepted, since url is non-null by type.
         */
        override fun handles(model: MediaModel) = true
    }

    private class Fetcher(private val model: MediaModel) : DataFetcher<Bitmap> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            val retriever = MediaMetadataRetriever()
            try {
                // Local models are opened by path. Remote ones are opened by URL with their
                // headers, or with an empty map when there are none.
                if (model.isLocal) retriever.setDataSource(model.url) else retriever.setDataSource(model.url, model.headers ?: HashMap())
                // The time is in microseconds, so this asks for a frame around one second in. A
                // null frame fails the load instead of delivering nothing.
                val frame = retriever.getFrameAtTime(1_000_000)
                if (frame == null) callback.onLoadFailed(IllegalStateException("no frame in ${model.url}"))
                else callback.onDataReady(frame)
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            } finally {
                // The retriever is released in every outcome, after the callback has run.
                retriever.release()
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<Bitmap> = Bitmap::class.java

        /**
         * isLocal alone decides the source reported to Glide, matching how loadData opened the
         * model.
         */
        override fun getDataSource(): DataSource = if (model.isLocal) DataSource.LOCAL else DataSource.REMOTE
    }
}
