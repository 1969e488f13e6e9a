package np.tcm.edc.transfer.api.commonData.dto;

import lombok.Data;

/**
 * One query condition: an entity attribute (or interface column) and the value it must equal.
 */
@Data
public class CommonDataParam {

    private String key;
    /**
     * Sent as text whatever the attribute's type.
     */
    private String value;
}
