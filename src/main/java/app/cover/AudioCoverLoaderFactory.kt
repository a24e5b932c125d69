/*
 * Lets Glide load the picture embedded in an audio file, local or at an http URL, as an
 * InputStream. The factory hands out a Loader, which accepts only models with a path and keys the
 * cache on the whole model. Its Fetcher reads the picture with MediaMetadataRetriever and, within
 * the same call, passes Glide's callback either the bytes or the failure.
 */
package app.cover

import android.media.MediaMetadataRetriever
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Loads an AudioCoverModel as the bytes of the file's embedded picture.
 */
class AudioCoverLoaderFactory : ModelLoaderFactory<AudioCoverModel, InputStream> {
    /**
     * Each build returns a new Loader that holds no state, so teardown has nothing to release.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AudioCoverModel, InputStream> = Loader()

    override fun teardown() {}

    private class Loader : ModelLoader<AudioCoverModel, InputStream> {
        override fun buildLoadData(model: AudioCoverModel, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(model), Fetcher(model.path!!))

        override fun handles(model: AudioCoverModel) = model.path != null
    }

    private class Fetcher(private val path: String) : DataFetcher<InputStream> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val retriever = MediaMetadataRetriever()
            try {
                // Any path starting with http, https included, is opened over the network with an
                // empty header map; anything else is opened as a local file path.
                if (path.startsWith("http")) retriever.setDataSource(path, HashMap()) else retriever.setDataSource(path)
                val picture = retriever.embeddedPicture
                // A file with no embedded picture fails the load rather than delivering an empty
                // stream.
                if (picture == null) callback.onLoadFailed(FileNotFoundException("no cover in $path"))
                else callback.onDataReady(ByteArrayInputStream(picture))
            } catch (e: Exception) {
                callback.onLoadFailed(e)
            } finally {
                // The retriever is released in every outcome, after the callback has run.
                retriever.release()
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * The same http test as loadData decides which source Glide is told about.
         */
        override fun getDataSource(): DataSource = if (path.startsWith("http")) DataSource.REMOTE else DataSource.LOCAL
    }
}
