/*
 * Runs once after the Spring Boot application context has started, loading configuration and then
 * adding dynamic information through SystemInitService.
 */
package np.tcm.edc.core.service.systeminit;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class InitApplicationRunner implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(InitApplicationRunner.class);

    @Resource
    private SystemInitService systemInitService;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        log.info("-------------- initGlobalConf start.");
        // initConfInfo runs before dynamicAddInfo. If it throws, the second call and the end log
        // are skipped, and the exception escapes run, which fails application startup.
        systemInitService.initConfInfo();
        systemInitService.dynamicAddInfo();
        log.info("-------------- initGlobalConf end.");
    }
}
