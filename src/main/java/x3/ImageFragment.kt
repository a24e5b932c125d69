/*
 * Builds a bare ImageView that keeps the picture's proportions. Once the view exists, it titles
 * the activity after the item and loads the item's URL into the view with Glide.
 */
package x3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.playback.PlayerData
import com.bumptech.glide.Glide

/**
 * Shows the PlayerData under "image".
 */
class ImageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a PlayerData under that argument, the view stays empty and the title is left
        // unchanged.
        val item = arguments?.getSerializable("image") as? PlayerData ?: return
        activity?.title = item.title
        Glide.with(this).load(item.url).into(view as ImageView)
    }
}
