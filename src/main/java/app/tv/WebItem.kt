package app.tv

/**
 * A visited page or a bookmark, as WebItemStore keeps it.
 */
data class WebItem(val title: String?, val url: String, val time: Long, val id: String)
