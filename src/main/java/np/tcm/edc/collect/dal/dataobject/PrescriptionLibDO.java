/*
 * Maps one row of the prescription_lib table to a Java object for MyBatis-Plus, with Lombok
 * generating accessors, so each field reads and writes one column of that row.
 */
package np.tcm.edc.collect.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Setters return this, so calls can be chained. Equality, hashing and toString include the BaseDO
 * fields, so two objects with the same fields here still differ if inherited values differ. The
 * total fee and the medicine list are kept as plain strings, the list as JSON text, so callers
 * must parse them.
 */
@TableName("prescription_lib")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PrescriptionLibDO extends BaseDO {

    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 拟方名称
     */
    private String name;
    /**
     * 分类
     */
    private String type;
    /**
     * 模板code
     */
    private String patternCode;
    /**
     * 状态预留字段
     */
    private String status;

    /**
     * Tenant identifier kept as a plain string; nothing in this class sets or checks it.
     */
    private String tenantId;
    /**
     * 门诊号
     */
    private String outhospIndexNo;
    /**
     * 就诊时间
     */
    private Date visitDate;
    /**
     * 就诊卡类型
     */
    private String medCardType;
    /**
     * 就诊卡号
     */
    private String medCardNo;
    /**
     * 拟方姓名
     */
    private String prescriptionPatientName;
    /**
     * 诊断
     */
    private String diagnosis;
    /**
     * 现病史
     */
    private String medicalHistory;
    /**
     * 既往史
     */
    private String pastHistory;
    /**
     * 医嘱意见
     */
    private String doctAdvice;
    /**
     * 费用类型
     */
    private String feeType;
    /**
     * 合计费用
     */
    private String amount;
    /**
     * 外用：名称和数量
     */
    private String externalCount;
    /**
     * 内服：数量
     */
    private Integer internalCount;
    /**
     * 审核人员
     */
    private String auditorName;
    /**
     * 校对人员
     */
    private String collatorName;
    /**
     * 审核时间
     */
    private Date auditTime;
    /**
     * 处方药品列表（JSON）
     */
    private String medicineListJson;

}
