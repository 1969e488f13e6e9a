/*
 * Registers one cron task with Spring's scheduler, taking its schedule from the
 * job.sync-hospital-doctor-info.cron property.
 */
package np.tcm.edc.receive.common.job;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
public class HospitalDoctorInfo implements SchedulingConfigurer {
  private final static Class clazz = HospitalDoctorInfo.class;

  @Value("${job.sync-hospital-doctor-info.cron:1 0 */1 * * ?}")
  private String expression;

  @Override
  public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
    // Registration happens once, when the scheduler is configured; the lambda then runs on each
    // firing of expression.
    taskRegistrar.addCronTask(() -> {
      // 在这里编写需要周期执行的任务代码
    }, expression);
  }
}
