package np.tcm.edc.collect.enums;

/**
 * Which field mapping a map of InfoSynThreadVar holds.
 */
public enum MappingMapType {
}
