/*
 * Builds Android Handlers, optionally asynchronous so their messages are not held back by sync
 * barriers. It also exposes a main-thread coroutine dispatcher backed by an async main-looper
 * handler.
 */
package app.main.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * This is null if creating the async main handler throws, for example when reflection fails,
     * so callers must cope with a missing dispatcher.
     */
    val mainDispatcher: MainCoroutineDispatcher? = try {
        createHandler(Looper.getMainLooper(), async = true).asCoroutineDispatcher()
    } catch (error: Throwable) {
        null
    }

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }

        // From API 28 the static createAsync factory exists, and it is invoked reflectively.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }

        // Below API 28 the hidden constructor taking a looper, a callback and an async flag is
        // tried, and it is called with a null callback and true.
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            return Handler(looper)
        }

        return constructor.newInstance(looper, null, true)
    }
}
