package event;

/**
 * Posted when the browser moves to a new page, whose media replaces the ones found so far.
 */
public final class MediaRefreshEvent {
}
