package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 字段值对应配置: an interface value and the local value it becomes.
 */
@Data
@TableName("info_syn_data_match_conf")
public class InfoSynDataMatchConf {

    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * The id of the InfoSynDataConf whose matchConfs hold this row.
     */
    private Integer synDataId;
    private String interfaceData;
    private String localData;
}
