/*
 * Declares an empty configuration class that Spring Boot orders after
 * DispatcherServletAutoConfiguration; it defines no beans of its own.
 */
package np.tcm.edc.receive.config;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(DispatcherServletAutoConfiguration.class)
public class WebServiceClientConfig {
}
