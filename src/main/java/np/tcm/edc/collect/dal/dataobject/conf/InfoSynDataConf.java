package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

import np.tcm.edc.enums.InfoSynType;

/**
 * 字段对应配置: one entity attribute with its interface column and its local column.
 */
@Data
@TableName("info_syn_data_conf")
public class InfoSynDataConf {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private InfoSynType synType;
    private String interfaceType;
    private String entityAttribute;
    private String interfaceColumn;
    private String localColumn;
    /**
     * STRING, INT, DOUBLE or TIMESTAMP.
     */
    private String interfaceColumnType;
    private String localColumnType;
    private String interfaceColumnDateFormat;
    private Integer isDefault;
    private String defaultValue;
    private Integer isFilterSpecialCharactor;
    /**
     * 1 when the field is written only while the local value is empty.
     */
    private Integer synMethod;

    /**
     * Not a column. These are the value matches of this field, linked back by
     * InfoSynDataMatchConf.synDataId.
     */
    @TableField(exist = false)
    private List<InfoSynDataMatchConf> matchConfs;

    /**
     * Validation rules of the interface test, copied from info_syn_data_init.
     */
    @TableField(exist = false)
    public int isIdentityColumn;
    /**
     * These are int, unlike the Integer columns of InfoSynDataInit, so a rule that was never
     * copied reads as 0.
     */
    @TableField(exist = false)
    public int isNotNull;
    @TableField(exist = false)
    public int isUnique;
    @TableField(exist = false)
    public String specialRules;
    /**
     * Null until copied. The source column is one comma-separated string.
     */
    @TableField(exist = false)
    public List<String> allowableValues;
}
