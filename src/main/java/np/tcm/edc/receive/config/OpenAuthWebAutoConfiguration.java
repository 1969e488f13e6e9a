/*
 * Adds OpenAuthInterceptor to Spring MVC for every request path, so each handled request passes
 * through it first.
 */
package np.tcm.edc.receive.config;

import np.tcm.edc.core.inteceptor.OpenAuthInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class OpenAuthWebAutoConfiguration implements WebMvcConfigurer {

    @Autowired
    private OpenAuthInterceptor openAuthInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(openAuthInterceptor).addPathPatterns("/**");
    }
}
