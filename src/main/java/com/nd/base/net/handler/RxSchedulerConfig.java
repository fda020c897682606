package com.nd.base.net.handler;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Configures RxJava schedulers.
 */
public class RxSchedulerConfig {

    /**
     * Make RxJava synchronously schedule on the thread requesting work.
     */
    public static void setupRxSchedulers() {
        // Override RxJava schedulers
        RxJavaPlugins.reset();
        // reset first removes every other RxJava plugin hook. After this, work scheduled on
        // Schedulers.io() runs on the subscribing thread, queued through trampoline, so network
        // calls block the caller.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override public Scheduler apply(Scheduler scheduler) throws Exception {
                return Schedulers.trampoline();
            }
        });
    }
}
