/*
 * Serves as the shared base for protocol-specific players: subclasses supply load, stop and
 * getProtocolName, while this class keeps five listener lists and the current playback status.
 * Callers register through the add methods; subclasses reach the duration, event, position and
 * volume lists through their getters to notify them, and report status through setStatus, which
 * passes each new value to the status listeners. Only the status list is guarded, by its own
 * monitor; the other four are plain lists touched without locking.
 */
package cast.control;

import app.player.DurationListener;
import app.player.ProgressListener;
import app.player.ResultListener;
import app.tv.DimensionListener;
import cast.player.EventSource;
import cast.player.PlayerControls;
import cast.player.PositionSource;
import cast.player.VolumeSource;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractPlayer implements PlayerControls, VolumeSource, EventSource, PositionSource {
  /**
   * Shared instance whose methods return the same codes as the static accessors, so
   * constants.networkError() and networkErrorCode() both give -12.
   */
  public static final PlayerConstants constants = new PlayerConstants(null);
  /**
   * Each error code is a distinct negative value from -11 to -15; since the fields are private, a
   * new code needs its own static accessor and a PlayerConstants method to be reachable from
   * outside.
   */
  private static final int ERROR_TIMEOUT = -11;
  private static final int ERROR_NETWORK = -12;
  private static final int ERROR_FORMAT = -13;
  private static final int ERROR_UNSUPPORTED = -14;
  private static final int ERROR_AUTH = -15;
  private final ServiceDescription serviceDescription;
  private final ArrayList<EventSource.MediaInfoListener> eventListeners = new ArrayList();
  private final ArrayList<DurationListener> durationListeners = new ArrayList();
  private final ArrayList<ProgressListener> positionListeners = new ArrayList();
  private final ArrayList<DimensionListener> volumeListeners = new ArrayList();
  /**
   * The status list is the only one read and written under its own monitor. A listener that adds
   * or removes a status listener from inside onResult re-enters that lock on the same thread and
   * changes the list mid-loop, so the ArrayList iterator throws ConcurrentModificationException.
   */
  private final ArrayList<ResultListener> statusListeners = new ArrayList();
  /**
   * Starts as FINISHED, so a first setStatus(FINISHED) notifies no one.
   */
  private PlaybackStatus status = PlaybackStatus.FINISHED;

  public AbstractPlayer(ServiceDescription serviceDescription) {
    Intrinsics.checkNotNullParameter(serviceDescription, "serviceDescription");
    this.serviceDescription = serviceDescription;
  }

  public static final int unsupportedErrorCode() {
    return ERROR_UNSUPPORTED;
  }

  public static final int timeoutErrorCode() {
    return ERROR_TIMEOUT;
  }

  public static final int networkErrorCode() {
    return ERROR_NETWORK;
  }

  public static final int authErrorCode() {
    return ERROR_AUTH;
  }

  public static final int formatErrorCode() {
    return ERROR_FORMAT;
  }

  @Override
  public abstract void load(AvailableDevice device, ConnectCallback callback);

  @Override
  public abstract void stop(SuccessCallback callback);

  public abstract String getProtocolName();

  @Override
  public void addDurationListener(DurationListener durationListener) {
    Intrinsics.checkNotNullParameter(durationListener, "durationListener");
    // ArrayList allows duplicates: adding the same listener twice makes it called twice, and one
    // remove call drops only one copy.
    this.durationListeners.add(durationListener);
  }

  @Override
  public void addEventListener(EventSource.MediaInfoListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.eventListeners.add(listener);
  }

  @Override
  public void addPositionListener(ProgressListener positionListener) {
    Intrinsics.checkNotNullParameter(positionListener, "positionListener");
    this.positionListeners.add(positionListener);
  }

  @Override
  public void addStatusListener(ResultListener statusChangeListener) {
    Intrinsics.checkNotNullParameter(statusChangeListener, "statusChangeListener");
    ArrayList<ResultListener> arrayList = this.statusListeners;
    // Locks the list that setStatus iterates, so registration from another thread waits until a
    // notification pass ends.
    synchronized (arrayList) {
      this.statusListeners.add(statusChangeListener);
    }
  }

  @Override
  public void addVolumeListener(DimensionListener volumeListener) {
    Intrinsics.checkNotNullParameter(volumeListener, "volumeListener");
    this.volumeListeners.add(volumeListener);
  }

  /**
   * Empties all five lists; only the status list is cleared under its lock, matching how setStatus
   * reads it.
   */
  public final void clearListeners() {
    this.eventListeners.clear();
    this.durationListeners.clear();
    this.volumeListeners.clear();
    this.positionListeners.clear();
    ArrayList<ResultListener> arrayList = this.statusListeners;
    synchronized (arrayList) {
      this.statusListeners.clear();
      Unit unit = Unit.INSTANCE;
    }
  }

  @Override
  public final void removeDurationListener(DurationListener durationListener) {
    Intrinsics.checkNotNullParameter(durationListener, "durationListener");
    // remove matches by equals and drops only the first match; a listener that was never added is
    // ignored.
    this.durationListeners.remove(durationListener);
  }

  @Override
  public final void removeEventListener(EventSource.MediaInfoListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.eventListeners.remove(listener);
  }

  @Override
  public final void removePositionListener(ProgressListener positionListener) {
    Intrinsics.checkNotNullParameter(positionListener, "positionListener");
    this.positionListeners.remove(positionListener);
  }

  @Override
  public final void removeStatusListener(ResultListener statusChangeListener) {
    Intrinsics.checkNotNullParameter(statusChangeListener, "statusChangeListener");
    ArrayList<ResultListener> arrayList = this.statusListeners;
    synchronized (arrayList) {
      this.statusListeners.remove(statusChangeListener);
    }
  }

  @Override
  public final void removeVolumeListener(DimensionListener volumeListener) {
    Intrinsics.checkNotNullParameter(volumeListener, "volumeListener");
    this.volumeListeners.remove(volumeListener);
  }

  /**
   * Returns the live list rather than a copy, so subclasses iterate it to notify listeners and any
   * change made through it alters the registrations.
   */
  public final ArrayList<DurationListener> getDurationListeners() {
    return this.durationListeners;
  }

  public final ArrayList<EventSource.MediaInfoListener> getEventListeners() {
    return this.eventListeners;
  }

  public final ArrayList<ProgressListener> getPositionListeners() {
    return this.positionListeners;
  }

  public final ServiceDescription getServiceDescription() {
    return this.serviceDescription;
  }

  public final ArrayList<DimensionListener> getVolumeListeners() {
    return this.volumeListeners;
  }

  public final void setStatus(PlaybackStatus status) {
    Intrinsics.checkNotNullParameter(status, "status");
    // Notifies only on a real change; the compare and assign run outside the lock, then each
    // status listener gets onResult in registration order. Example: PLAYING, PAUSED, PAUSED gives
    // two notifications, not three.
    if (status != this.status) {
      this.status = status;
      ArrayList<ResultListener> arrayList = this.statusListeners;
      synchronized (arrayList) {
        for (ResultListener listener : this.statusListeners) {
          listener.onResult(status);
        }
        Unit unit = Unit.INSTANCE;
      }
    }
  }

  /**
   * Instance wrapper around the private error codes; its public constructor ignores the marker
   * argument and defers to the private one.
   */
  public static final class PlayerConstants {
    // Synthetic constructor used to create the shared instance.
    public PlayerConstants(DefaultConstructorMarker marker) {
      this();
    }

    private PlayerConstants() {
    }

    public final int authError() {
      return AbstractPlayer.authErrorCode();
    }

    public final int formatError() {
      return AbstractPlayer.formatErrorCode();
    }

    public final int networkError() {
      return AbstractPlayer.networkErrorCode();
    }

    public final int timeoutError() {
      return AbstractPlayer.timeoutErrorCode();
    }

    public final int unsupportedError() {
      return AbstractPlayer.unsupportedErrorCode();
    }
  }
}
