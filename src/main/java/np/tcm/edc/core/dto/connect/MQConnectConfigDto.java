package np.tcm.edc.core.dto.connect;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * MQ platform connection settings.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MQConnectConfigDto extends ConnectConfigDto {

    /**
     * Platform version; "SQL" writes plain dates into conditions, others to_date.
     */
    private String mqVersion;
    private String mqGateKeeper;
    /**
     * Is 0 when nothing sets it.
     */
    private int mqWaitInterval;
    private String mqSysFlag;
    /**
     * Like every field here, this is included in the Lombok toString.
     */
    private String mqUserName;
    private String mqPassword;
    private String mqSourceSysCode;
    private String mqTargetSysCode;
}
