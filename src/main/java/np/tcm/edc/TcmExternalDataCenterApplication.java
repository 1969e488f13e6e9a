/*
 * Boots the Spring application, excluding Forest's stock auto-configuration while still scanning
 * np.tcm.edc.api for Forest HTTP clients, registering Feign clients found under np.tcm.edc.rpc,
 * and enabling asynchronous method execution.
 */
package np.tcm.edc;

import com.dtflys.forest.springboot.ForestAutoConfiguration;
import com.dtflys.forest.springboot.annotation.ForestScan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication(exclude = ForestAutoConfiguration.class)
@ForestScan(basePackages = "np.tcm.edc.api")
@EnableFeignClients(
		basePackages = {"np.tcm.edc.rpc"}
)
@EnableAsync
public class TcmExternalDataCenterApplication {

    public static void main(String[] args) {
        SpringApplication.run(TcmExternalDataCenterApplication.class, args);
    }
	
}
