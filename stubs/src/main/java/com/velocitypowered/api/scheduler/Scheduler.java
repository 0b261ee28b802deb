// Stand-in for the Velocity API.
package com.velocitypowered.api.scheduler;

import java.util.concurrent.TimeUnit;

public interface Scheduler {
    TaskBuilder buildTask(Object plugin, Runnable runnable);

    /**
     * Velocity's builder also offers repeat.
     */
    interface TaskBuilder {
        TaskBuilder delay(long time, TimeUnit unit);

        ScheduledTask schedule();
    }
}
