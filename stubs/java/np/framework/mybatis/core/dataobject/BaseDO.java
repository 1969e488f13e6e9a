// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.mybatis.core.dataobject;

import java.io.Serializable;

/**
 * Stand-in for the framework's base of table entities.
 */
public abstract class BaseDO implements Serializable {

    private String tenantId;

    public BaseDO setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }
}
