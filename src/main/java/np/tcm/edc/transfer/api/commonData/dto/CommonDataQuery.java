package np.tcm.edc.transfer.api.commonData.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A common-data request: the sync type, and either raw conditions (paramContent) or key/value
 * params. responseTypeMap, when given, names the entity attributes to answer and their types
 * (STRING, INT, DOUBLE).
 */
@Data
public class CommonDataQuery {

    private String synType;
    /**
     * Raw conditions, the alternative to params.
     */
    private String paramContent;
    private List<CommonDataParam> params;
    /**
     * Keys are entity attributes; values are type names such as STRING.
     */
    private Map<String, String> responseTypeMap;
}
