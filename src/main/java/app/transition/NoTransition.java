/*
 * Transition that never animates: transition returns false, so Glide sets the resource directly.
 * One shared instance and one shared factory serve every type parameter through unchecked casts,
 * which works because the class keeps no per-type state.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoTransition<R> implements Transition<R> {
     static final NoTransition<?> INSTANCE = new NoTransition<>();
    private static final TransitionFactory<?> noTransitionFactory = new NoTransitionFactory<>();

    public static <R> Transition<R> get() {
        return (Transition<R>) INSTANCE;
    }

    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) noTransitionFactory;
    }

    @Override
    public boolean transition(Object current, Transition.ViewAdapter adapter) {
        return false;
    }

    /**
     * Factory that ignores its arguments and always returns the shared instance.
     */
    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) NoTransition.INSTANCE;
        }
    }
}
