// Stand-in for the Velocity API: a scheduled task.
package com.velocitypowered.api.scheduler;

public interface ScheduledTask {
}
