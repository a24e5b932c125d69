/*
 * Result of a connect attempt: an error with its details, or success.
 */
package cast.control;

public interface ConnectCallback {
    void onError(ErrorInfo errorInfo);

    void onSuccess();
}
