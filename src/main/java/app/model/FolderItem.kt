package app.model

import com.design.supercast.media.MediaItem
import java.io.File

/**
 * The media of one folder: its name and its items.
 */
class FolderItem(val title: String, val items: List<MediaItem>) {
    val count: Int
        get() = items.size

    companion object {
        /**
         * Groups items by the folder their file lies in, in the order the folders first appear.
         */
        @JvmStatic
        fun fromMediaItems(list: List<MediaItem>): List<FolderItem> =
            list.groupBy { File(it.url).parentFile?.name ?: "" }
                .map { (folder, items) -> FolderItem(folder, items) }
    }
}
