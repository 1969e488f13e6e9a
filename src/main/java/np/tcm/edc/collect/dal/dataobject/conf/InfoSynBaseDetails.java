/*
 * A MyBatis-Plus row of info_syn_base_details with Lombok-generated accessors.
 */
package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 基本配置明细: one key/value interface option of a base configuration.
 */
@Data
@TableName("info_syn_base_details")
public class InfoSynBaseDetails {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer baseId;
    /**
     * InfoSynBaseConf.getProperty matches this key by exact equality; if two rows share it, the
     * first wins.
     */
    private String confKey;
    private String confValue;
}
