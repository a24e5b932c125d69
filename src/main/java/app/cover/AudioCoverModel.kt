package app.cover

/**
 * A Glide model for the cover art embedded in an audio file, local or remote.
 */
data class AudioCoverModel(val path: String?)
