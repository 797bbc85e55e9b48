/*
 * Lets optional global hooks replace RxJava schedulers: applyScheduler runs an existing scheduler
 * through schedulerHook, and initScheduler builds one from a Callable, directly or via
 * callableSchedulerHook. With no hook set, the input passes through or the Callable is called;
 * null inputs and null results on the Callable path throw NullPointerException.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
  private static volatile Function<Callable<Scheduler>, Scheduler> callableSchedulerHook;

  private static volatile Function<Scheduler, Scheduler> schedulerHook;

  public static Scheduler applyScheduler(Scheduler scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    // Reading the volatile field into a local once makes the null check and the call use the same
    // hook even if another thread changes it meanwhile.
    Function<Scheduler, Scheduler> f = schedulerHook;
    if (f == null) {
      return scheduler;
    }
    return applyHook(f, scheduler);
  }

  public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Callable<Scheduler>, Scheduler> f = callableSchedulerHook;
    if (f == null) {
      return callScheduler(scheduler);
    }
    return applyCallableHook(f, scheduler);
  }

  static Scheduler callScheduler(Callable<Scheduler> scheduler) {
    try {
      Scheduler sch = scheduler.call();
      if (sch == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return sch;
    } catch (Throwable ex) {
			// propagate rethrows runtime exceptions and errors unchanged and wraps checked ones,
			// so no checked exception escapes.
			throw io.reactivex.exceptions.Exceptions.propagate(ex);
    }
  }

  static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> scheduler) {
    Scheduler sch = applyHook(f, scheduler);
    if (sch == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return sch;
  }

  static <T, R> R applyHook(Function<T, R> f, T t) {
    try {
      return f.apply(t);
    } catch (Throwable ex) {
			throw io.reactivex.exceptions.Exceptions.propagate(ex);
    }
  }
}
