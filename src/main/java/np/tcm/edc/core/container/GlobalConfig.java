package np.tcm.edc.core.container;

import java.util.HashMap;
import java.util.Map;

import np.tcm.edc.core.dto.DbConfigDto;

/**
 * The configuration of every sync type, keyed by its InfoSynType name, loaded at start.
 */
public class GlobalConfig {

    /**
     * Built eagerly, so there is one instance per class loader.
     */
    private static final GlobalConfig INST = new GlobalConfig();

    /**
     * True when the LISREPORTALL configuration asks for reports with their details.
     */
    public static boolean LIS_REPORT_ALL_FLAG = false;

    /**
     * A plain HashMap keyed by InfoSynType name. DbConfigContainer.set reads it each time a type
     * is bound.
     */
    public final Map<String, DbConfigDto> dbConfigDtoMap = new HashMap<>();

    private GlobalConfig() {
    }

    public static GlobalConfig getInst() {
        return INST;
    }
}
