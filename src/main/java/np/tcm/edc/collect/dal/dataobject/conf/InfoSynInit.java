package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * A global name/value switch, read into InfoSynVar at start.
 */
@Data
@TableName("info_syn_init")
public class InfoSynInit {

    private String initName;
    private String initValue;
}
