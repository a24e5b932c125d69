package event;

public final class LanguageChangedEvent {
}
