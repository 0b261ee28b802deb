// Stand-in for the Velocity API.
package com.velocitypowered.api.scheduler;

public interface ScheduledTask {
}
