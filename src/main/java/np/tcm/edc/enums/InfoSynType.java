/*
 * Sync types. Each constant names the local table it writes and that table's primary-key column. A
 * constant's name is the key of its configuration in GlobalConfig, since InfoSynConvert stores
 * name() as synType and DbConfigContainer resolves it back with valueOf.
 */
package np.tcm.edc.enums;

import java.util.List;

import np.tcm.edc.collect.container.InfoSynConst;

/**
 * 同步类型: the key of every configuration, with the local table it writes and its primary key.
 */
public enum InfoSynType {

    DOCTOR("system_users", InfoSynConst.doctors_localPkColumn, false),
    PATIENT_EMR("medical_case_record", InfoSynConst.patientEmr_localPkColumn, false),
    EMR_DICT("medical_dictionary", InfoSynConst.emrDict_localPkColumn, false),
    PRESCRIPTION_LIB("prescription_lib", InfoSynConst.prescriptionLib_localPkColumn, false),
    HERB_LIB("herb_lib", InfoSynConst.herbLib_localPkColumn, false),
    EMR_LIB("emr_lib", InfoSynConst.emrLib_localPkColumn, false),
    /**
     * Inpatients and outpatients are written to the same table and key.
     */
    INPATIENT("InPatients", "PAT_INDEX_NO", false),
    OUTPATIENT("InPatients", "PAT_INDEX_NO", false),
    WARD("wards", "WARD_INDEX_NO", false),
    /**
     * These types declare no local table or key, so DbConfigContainer.getLocalTableName and
     * getLocalPrimaryKey give null for them.
     */
    TRANSFER(null, null, false),
    LISREPORT(null, null, false),
    LISREPORTALL(null, null, false),
    LISREPORTITEM(null, null, false),
    BlOOD_SUGAR_RECEIVE(null, null, false),
    ;

    /**
     * The types that may run as scheduled jobs.
     */
    public static final List<InfoSynType> ALL_JOB_TYPE = List.of(DOCTOR, PATIENT_EMR, EMR_DICT, PRESCRIPTION_LIB, HERB_LIB, EMR_LIB);

    private final String localTableName;

    private final String localPrimaryKey;

    /**
     * True when the local table keeps only rows with valid_flag = 1.
     */
    private final boolean startupInit;

    InfoSynType(String localTableName, String localPrimaryKey, boolean startupInit) {
        this.localTableName = localTableName;
        this.localPrimaryKey = localPrimaryKey;
        this.startupInit = startupInit;
    }

    public String getLocalTableName() {
        return localTableName;
    }

    public String getLocalPrimaryKey() {
        return localPrimaryKey;
    }

    public boolean isStartupInit() {
        return startupInit;
    }
}
