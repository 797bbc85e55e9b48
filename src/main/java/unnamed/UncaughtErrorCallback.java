/*
 * Handles uncaught throwables for Glide's executor by rethrowing any non-null one inside a
 * RuntimeException and ignoring null.
 */
package unnamed;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

class UncaughtErrorCallback implements GlideExecutor.UncaughtThrowableStrategy {
    UncaughtErrorCallback() {
    }

    @Override
    public void handle(Throwable th) {
        if (th != null) {
            throw new RuntimeException("Request threw uncaught throwable", th);
        }
    }
}
