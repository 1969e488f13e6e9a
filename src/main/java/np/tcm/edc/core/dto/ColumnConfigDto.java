package np.tcm.edc.core.dto;

import java.util.List;

import lombok.Data;

/**
 * One configured field of a sync type: its entity attribute, interface column and local column.
 */
@Data
public class ColumnConfigDto {

    private String entityAttribute;
    private String interfaceColumn;
    private String localColumn;
    /**
     * The type becomes the suffix of the "alias_TYPE" key in the type maps.
     */
    private String interfaceColumnType;
    private String localColumnType;
    private String interfaceColumnDateFormat;
    /**
     * Is 0 when the configuration row gave no value, since null values are not copied.
     */
    private int isDefault;
    private String defaultValue;
    private int isFilterSpecialCharactor;
    private List<ColumnMatchDto> matchConfigs;
}
