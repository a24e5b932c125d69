package x3

/**
 * Plays the PlayerData under "audio" with the same player and controls as a video.
 */
class AudioFragment : VideoFragment() {
    override val key = "audio"
}
