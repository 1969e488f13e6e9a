package np.tcm.edc.core.dto;

import lombok.Data;

/**
 * An interface value and the local value it becomes.
 */
@Data
public class ColumnMatchDto {

    /**
     * Filled from a match conf row by field name.
     */
    private String interfaceData;
    private String localData;
}
