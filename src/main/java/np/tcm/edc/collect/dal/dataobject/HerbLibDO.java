package np.tcm.edc.collect.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 方剂库表
 *
 */
@Data
@TableName(value = "herb_lib")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HerbLibDO extends BaseDO {

    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 方剂名称
     */
    private String name;
    /**
     * 状态
     */
    private String status;
    /**
     * 租户编号
     */
    private String tenantId;
    /**
     * 标准库药品编码
     */
    private String drugCode;
    /**
     * 医院编码
     */
    private String hosDrugCode;
    /**
     * 医院库存总量
     */
    private String stock;
    /**
     * 通用名称
     */
    private String drugCommonName;
    /**
     * 拼音或五笔
     */
    private String pinyin;
    /**
     * 生产厂家
     */
    private String manufacture;
    /**
     * 产品批号
     */
    private String productPatch;
    /**
     * 规格编码
     */
    private String specCode;
    /**
     * 规格说明
     */
    private String specDes;
    /**
     * 单次用量
     */
    private String onceDosage;
    /**
     * 单次用量单位
     */
    private String dosageUnit;
    /**
     * 频次编码
     */
    private String frequencyCode;
    /**
     * 频次说明
     */
    private String frequencyName;
    /**
     * 用法编码
     */
    private String usewayCode;
    /**
     * 用法说明
     */
    private String usewayName;
    /**
     * 包装单位
     */
    private String packageUnit;
    /**
     * 产品售价
     */
    private String drugPrice;
    /**
     * 药品类型
     */
    private String drugType;
    /**
     * 是否基药
     */
    private String isBaseDrug;
    /**
     * 是否抗菌药物
     */
    private String isAntibiotics;
    /**
     * 是否冷藏药品
     */
    private String isColdChainDrugs;

}
