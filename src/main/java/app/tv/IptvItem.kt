package app.tv

/**
 * A saved IPTV playlist source.
 */
data class IptvItem(val title: String?, val url: String, val time: Long, val id: String)
