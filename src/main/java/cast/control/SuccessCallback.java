/*
 * Callback with a single no-argument onSuccess notification, taken by the player's stop method.
 */
package cast.control;

public interface SuccessCallback {
  public void onSuccess();
}
