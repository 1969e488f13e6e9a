package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import np.tcm.edc.enums.InfoSynType;

/**
 * 数据初始化表: validation rules of one entity attribute for the interface test.
 */
@Data
@TableName("info_syn_data_init")
public class InfoSynDataInit {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private InfoSynType synType;
    private String entityAttribute;
    /**
     * Integer flags, so a null column stays null here. The copies on InfoSynDataConf are int and
     * default to 0.
     */
    private Integer isIdentityColumn;
    private Integer isNotNull;
    private Integer isUnique;
    /**
     * check_end_space reports values with trailing spaces.
     */
    private String specialRules;
    /**
     * Comma-separated.
     */
    private String allowableValues;
}
