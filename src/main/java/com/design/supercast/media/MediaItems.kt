@file:JvmName("MediaItems")

package com.design.supercast.media

/**
 * Builds a MediaItem from the fields a Kotlin caller names; the others take the defaults of
 * MediaItem's mask constructor.
 */
fun MediaItem(
    title: String,
    url: String,
    pageUrl: String = "",
    headers: Map<String, String>? = null,
    referrer: String? = null,
    size: Long = 0,
    mimeType: String = "video/mp4",
    height: Int = 0,
    resolution: String = "",
    startPosition: Long = 0,
    endPosition: Long = 0,
    proxyInfo: MediaItem.ProxyInfo? = null,
    enabled: Boolean = false
): MediaItem = MediaItem(
    title, url, pageUrl, headers, referrer, size, mimeType, null, height, resolution,
    startPosition, endPosition, proxyInfo, MediaItem.RotateInfo(), MediaItem.QueueInfo(), enabled
)
