/*
 * Declares one query, isReady, for asking whether an implementer is ready.
 */
package app.tv;

public interface StateChecker {
    boolean isReady();
}
