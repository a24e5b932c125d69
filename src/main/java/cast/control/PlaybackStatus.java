/*
 * Names the seven playback states a player reports through setStatus.
 */
package cast.control;

public enum PlaybackStatus {
  PLAYING,
  PAUSED,
  STOPPED,
  BUFFERING,
  ERROR,
  IDLE,
  FINISHED
}
