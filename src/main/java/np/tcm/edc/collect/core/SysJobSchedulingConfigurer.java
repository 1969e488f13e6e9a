/*
 * Keeps the ScheduledTaskRegistrar that Spring hands over while setting up scheduling, so other
 * code can register tasks later; getRegistrar returns null until configureTasks has run.
 */
package np.tcm.edc.collect.core;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class SysJobSchedulingConfigurer implements SchedulingConfigurer {

    private ScheduledTaskRegistrar registrar;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        registrar = taskRegistrar;
    }

    public ScheduledTaskRegistrar getRegistrar() {
        return registrar;
    }
}
