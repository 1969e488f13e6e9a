package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 接口参数配置表: a named URL, SQL or MQ condition template.
 */
@Data
@TableName("interface_param")
public class InterfaceParam {

    private String paramCode;
    private String paramContent;
}
