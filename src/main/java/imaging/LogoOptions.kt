package imaging

import casttotv.casttochromecast.tvcast.R
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions

/**
 * How a channel logo is drawn: fitted inside, with the TV placeholder while loading or missing.
 */
class LogoOptions : RequestOptions() {
    init {
        placeholder(R.drawable.channel_logo)
        error(R.drawable.channel_logo)
        transform(CenterInside())
    }
}
