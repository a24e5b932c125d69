package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> {
    // The probed completion replaces the caller's for the rest of the setup, so whatever the probe
    // returns is what finally gets resumed.
    val probeCompletion = completion.probeCoroutineCreated()
    // A compiled suspend lambda extends BaseContinuationImpl and can build its own fresh
    // continuation; any other suspend function type is wrapped by hand below.
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        createCoroutineFromSuspendFunction(probeCompletion) {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() as Continuation<T>? ?: this

private inline fun <T> createCoroutineFromSuspendFunction(
        completion: Continuation<T>,
        crossinline block: (Continuation<T>) -> Any?
): Continuation<Unit> {
    val context = completion.context
    // label == 0 when coroutine is not started yet (initially) or label == 1 when it was
    return if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            private var label = 0

            @Suppress("UNCHECKED_CAST")
            override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            // The label is advanced before the block runs, so a resume after the
                            // block suspends reaches state 1 rather than starting the block again.
                            label = 1
                            result.getOrThrow() // Rethrow exception if trying to start with exception
                            block(this as Continuation<T>) // run the block, may return or suspend
                        }
                        1 -> {
                            // State 2 marks completion, so any later resume fails with the error
                            // below.
                            label = 2
                            result.getOrThrow() // this is the result if the block had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            private var label = 0

            @Suppress("UNCHECKED_CAST")
            override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trying to start with exception
                            block(this as Continuation<T>) // run the block, may return or suspend
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow() // this is the result if the block had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
        }
}
