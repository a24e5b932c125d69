/*
 * Declares a two-method result callback, plus static helpers that swap omitted arguments for null
 * using a bit mask before forwarding to the callback.
 */
package app.player;

public interface Callback {
    public void onSuccess(Object result);

    public void onFail(int error, String message);

    public static final class Defaults {
        /**
         * Bit value 2 in mask marks the message as omitted, so null is passed instead. For
         * example, mask 2 with message "x" calls onFail(error, null). A non-null superCall always
         * throws.
         */
        public static void onFail(Callback callback, int error, String message, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFail");
            }
            callback.onFail(error, (mask & 2) != 0 ? null : message);
        }

        public static void onSuccess(Callback callback, Object result, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSuccess");
            }
            // Bit value 1 marks the result as omitted and sends null.
            callback.onSuccess((mask & 1) != 0 ? null : result);
        }
    }
}
