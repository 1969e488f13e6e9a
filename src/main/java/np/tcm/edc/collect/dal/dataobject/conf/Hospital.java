package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 医院配置表: one hospital; rest and ws jobs run once per row.
 */
@Data
@TableName("hospital")
public class Hospital {

    /**
     * A String key with no id type, unlike the auto-increment Integer keys of the other tables.
     */
    @TableId
    private String id;
    private String hospitalCode;
    private String hospitalName;
}
