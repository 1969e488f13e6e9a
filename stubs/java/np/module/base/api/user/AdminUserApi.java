// Stand-in for the user service's Feign client: see the class comment and the README.
package np.module.base.api.user;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * Stand-in for the user service's Feign client; the service itself is not part of this project
 * and no method of it is called.
 */
@FeignClient(name = "base-server", url = "${rpc.base-server.url:http://127.0.0.1}")
public interface AdminUserApi {
}
