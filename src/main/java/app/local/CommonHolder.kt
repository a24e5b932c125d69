/*
 * Caches a row's child views by id in a SparseArray, so binding the same holder again skips
 * findViewById; getImageView and getTextView are typed shortcuts over getView.
 */
package app.local

import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Generic ViewHolder that allows accessing views by id.
 */
class CommonHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<android.view.View>()

    fun getImageView(id: Int): ImageView = getView<ImageView>(id)

    fun getTextView(id: Int): TextView = getView<TextView>(id)

    fun <ViewType : android.view.View> getView(id: Int): ViewType {
        var view = views[id]
        // Only views that are found get cached, so an id missing from the row is searched again on
        // every call.
        if (view == null) {
            val v = itemView.findViewById<android.view.View>(id)
            if (v != null) {
                views.put(id, v)
                view = v
            }
        }
        return view as ViewType
    }
}
