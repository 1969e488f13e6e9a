package np.tcm.edc.framework.rpc.config;

import np.module.base.api.user.AdminUserApi;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * 加上@EnableFeignClients注解开启Feign功能
 * 加上@Configuration注解表示这是一个配置类
 * @EnableFeignClients(clients = XxxApi.class) 表示仅加载指定的Api定义
 */
@Configuration(proxyBeanMethods = false)
@EnableFeignClients(clients = {AdminUserApi.class})
public class RpcConfiguration {
}
