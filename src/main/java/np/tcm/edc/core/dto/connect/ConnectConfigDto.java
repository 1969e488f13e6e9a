package np.tcm.edc.core.dto.connect;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Settings shared by every connection type (db, ws, rest or mq).
 */
@Data
@Accessors(chain = true)
public class ConnectConfigDto {

    private Integer id;
    /**
     * Also picks the adapter bean: connectionType plus "AdapterImpl".
     */
    private String connectionType;
}
