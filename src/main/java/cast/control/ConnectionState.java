/*
 * Names three connection states: IDLE, CONNECTING and CONNECTED.
 */
package cast.control;

public enum ConnectionState {
  IDLE,
  CONNECTING,
  CONNECTED
}
