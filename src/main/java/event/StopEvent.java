package event;

/**
 * Posted when casting is stopped; the control screens and the mini controller close on it.
 */
public final class StopEvent {
}
