package np.tcm.edc.core.container;

import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.enums.InfoSynType;

import java.util.Map;

/**
 * The configuration bound to the current thread, and its field mappings. The mappings are keyed
 * by entity attribute (alias): interFieldMapping gives the interface column, localFieldMapping the
 * local column; the type mappings are keyed by "alias_TYPE".
 */
public class DbConfigContainer {

    /**
     * A pooled thread keeps its value until set is called again. set(null) stores null rather than
     * removing the entry.
     */
    private static final ThreadLocal<DbConfigDto> CURRENT = new ThreadLocal<>();

    /**
     * Binds the configuration of synType, or none when it has no configuration.
     */
    public static void set(String synType) {
        // A synType with no loaded configuration binds null, the same as passing null.
        CURRENT.set(synType == null ? null : GlobalConfig.getInst().dbConfigDtoMap.get(synType));
    }

    public static DbConfigDto get() {
        return CURRENT.get();
    }

    public static String getSynType() {
        DbConfigDto dto = get();
        return dto == null ? null : dto.getSynType();
    }

    /**
     * Throws NullPointerException when nothing is bound and IllegalArgumentException for a name
     * that is not a constant.
     */
    public static InfoSynType getInfoSynType() {
        return InfoSynType.valueOf(getSynType());
    }

    /**
     * This and the accessors below throw NullPointerException when nothing is bound.
     */
    public static ConnectConfigDto getConnectConfig() {
        return get().getConnectConfig();
    }

    public static InterfaceInfoConfigDto getInterfaceInfoConfig() {
        return get().getInterfaceInfoConfig();
    }

    /**
     * Null for types without a local table, such as TRANSFER.
     */
    public static String getLocalTableName() {
        return getInfoSynType().getLocalTableName();
    }

    public static String getLocalPrimaryKey() {
        return getInfoSynType().getLocalPrimaryKey();
    }

    /**
     * Returns the first column with that attribute, or null. The alias must not be null.
     */
    public static ColumnConfigDto getColumnConfig(String alias) {
        return get().getColumnConfigs().stream()
                .filter(c -> alias.equals(c.getEntityAttribute())).findFirst().orElse(null);
    }

    public static Map<String, String> interFieldMapping() {
        return get().getEntityInterfaceColumn();
    }

    public static Map<String, String> localFieldMapping() {
        return get().getEntityLocalColumn();
    }

    public static Map<String, String> interTypeFieldMapping() {
        return get().getInterfaceTypeColumn();
    }

    public static Map<String, String> localTypeFieldMapping() {
        return get().getLocalTypeColumn();
    }
}
