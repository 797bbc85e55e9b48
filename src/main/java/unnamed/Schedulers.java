package unnamed;

import java.util.concurrent.Callable;

/**
 * Shared Rx schedulers. RxJavaPlugins hooks may replace each default at initialization and again
 * on every lookup.
 */
public final class Schedulers {

    static final Scheduler mainThread;

    static final Scheduler computation;

    static final Scheduler io;

    static final Scheduler single;

    static final Scheduler trampoline;

    public static Scheduler computationScheduler() {
        // The plugin hook is applied on every call, so the returned scheduler can change between
        // calls.
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler ioScheduler() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    /**
     * Each holder class defers creating its scheduler until its supplier is first called.
     */
    static final class MainThreadHolder {
        static final Scheduler instance = new MainThreadScheduler();
    }

    static final class MainThreadSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return MainThreadHolder.instance;
        }
    }

    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    static final class IoSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.instance;
        }
    }

    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class ComputationSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.instance;
        }
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleTaskScheduler();
    }

    static final class SingleTaskSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    static {
        mainThread = RxJavaPlugins.initMainThreadScheduler(new MainThreadSupplier());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());
        io = RxJavaPlugins.initIoScheduler(new IoSupplier());
        // Taken directly from SharedScheduler, without a plugin initialization hook.
        single = SharedScheduler.getInstance();
        trampoline = RxJavaPlugins.initTrampolineScheduler(new SingleTaskSupplier());
    }
}
