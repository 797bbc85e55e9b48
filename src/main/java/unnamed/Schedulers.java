/*
 * Builds the RxJava and RxAndroid schedulers once, when the class loads. Each scheduler comes from
 * a supplier that reads a holder class, and each supplier passes through the plugins' init hooks,
 * which may put another scheduler in its place. computationScheduler and ioScheduler also go
 * through the plugins' per-call hooks, so an override registered later still applies on each call.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class Schedulers {

    static final Scheduler mainThread;

    static final Scheduler computation;

    static final Scheduler io;

    static final Scheduler single;

    static final Scheduler trampoline;

    public static Scheduler computationScheduler() {
        // Returns the registered replacement when a computation hook is set, and otherwise the
        // scheduler built here.
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler ioScheduler() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    /**
     * Holder classes defer construction until their supplier is called, and class initialization
     * guarantees that each scheduler instance is created only once.
     */
    static final class MainThreadHolder {
        /**
         * Runs its work on the main thread's Looper.
         */
        static final Scheduler instance = AndroidSchedulers.from(Looper.getMainLooper());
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
        static final Scheduler instance = new SingleScheduler();
    }

    static final class SingleTaskSupplier implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.instance;
        }
    }

    static {
        // Each init hook may call its supplier or return a replacement instead, so these fields
        // hold whatever the plugins decided.
        mainThread = RxAndroidPlugins.initMainThreadScheduler(new MainThreadSupplier());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());
        io = RxJavaPlugins.initIoScheduler(new IoSupplier());
        single = RxJavaPlugins.initSingleScheduler(new SingleTaskSupplier());
        // Taken directly from TrampolineScheduler, without a plugin initialization hook.
        trampoline = TrampolineScheduler.instance();
    }
}
