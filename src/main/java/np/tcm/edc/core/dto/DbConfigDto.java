package np.tcm.edc.core.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;

import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;

/**
 * The resolved configuration of one sync type. The field maps are keyed by entity attribute; the
 * type maps by "attribute_TYPE".
 */
@Data
public class DbConfigDto {

    /**
     * The InfoSynType name, which is also the key of GlobalConfig.dbConfigDtoMap.
     */
    private String synType;
    /**
     * Is 0 when the base conf left it null.
     */
    private int isUseJob;
    private String jobClass;
    private String jobCron;
    private int dataAcquireType;
    private String localTableName;
    /**
     * Data source name of a db connection.
     */
    private String alias;
    /**
     * Null when the connection type has no factory and is not "db".
     */
    private ConnectConfigDto connectConfig;
    private InterfaceInfoConfigDto interfaceInfoConfig;
    private List<ColumnConfigDto> columnConfigs;
    private Map<String, String> entityInterfaceColumn;
    private Map<String, String> entityLocalColumn;
    private Map<String, String> interfaceTypeColumn;
    private Map<String, String> localTypeColumn;
}
