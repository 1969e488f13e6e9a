/*
 * Maps one row of the medical_dictionary table for MyBatis-Plus; chained setters return the
 * object, and equals, hashCode and toString include the inherited BaseDO fields.
 */
package np.tcm.edc.collect.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("medical_dictionary")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class EmrDictDO extends BaseDO {

    /**
     * Marked as the table's primary key.
     */
    @TableId
    private Integer id;
    private String code;
    private String type;
    private String name;
    private Integer level;
    private String parentCode;
    private String status;
    private String tenantId;


}
