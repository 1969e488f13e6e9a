/*
 * A MyBatis-Plus row of conn_mode_details; Lombok @Data generates its accessors, equals, hashCode
 * and toString.
 */
package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 连接方式明细: one key/value setting of a connection mode.
 */
@Data
@TableName("conn_mode_details")
public class ConnModeDetails {

    /**
     * Database auto-increment key; null until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer modeId;
    private String confKey;
    private String confValue;
}
