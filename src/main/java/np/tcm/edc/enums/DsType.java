package np.tcm.edc.enums;

/**
 * Names of the data sources; master is this service's own database.
 */
public enum DsType {
    /**
     * The constant's name is the data source name.
     */
    master
}
