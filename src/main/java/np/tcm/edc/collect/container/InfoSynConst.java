/*
 * Holds shared string constants for the sync code: patient status markers, the upper-case column
 * aliases read from HIS patient, ward, department and user rows, and the match and local key
 * columns for doctors, EMRs, the EMR dictionary and library tables. Fields declared in an
 * interface are implicitly public static final, so these act as constants even though none says
 * final, and any class reads them as InfoSynConst.name.
 */
package np.tcm.edc.collect.container;

public interface InfoSynConst {

    /**
     * in and out mark the in-hospital and discharged states, while the other two markers are
     * literal Chinese text for a patient HIS cannot find and a pre-discharge patient, so
     * comparisons must match that text exactly.
     */
    public static String mcsInStatus = "in";

    public static String mcsOutStatus = "out";

    public static String mcsStatus3 = "his取不到";

    public static String mcsStatus4 = "预出院";

    /*---------------------------------------------------------------------------------------------------------------*/

    /**
     * dbo.PatientInfo表/DBO.PatientInfo表别名
     * 患者信息
     */
    public static String patient_id_alias = "PATIENTID";
    public static String patient_mrn_alias = "MRN";
    public static String patient_series_alias = "SERIES";
    public static String patient_wardCode_alias = "WARDCODE";
    public static String patient_status_alias = "STATUS";
    public static String patient_inAdmitTime_alias = "INADMITTIME";
    public static String patient_outAdmitTime_alias = "OUTADMITTIME";
    public static String patient_age_alias = "AGE";
    public static String patient_birthday_alias = "BIRTHDAY";
    public static String patient_bedNo_alias = "BEDNO";

    /**
     * dbo.Wards表/DBO.Wards表别名
     * 病区信息
     */
    public static String wards_wardIndexNo = "WARDINDEXNO";
    /**
     * Same value as patient_wardCode_alias, so one WARDCODE key reads the ward in both patient
     * rows and ward rows.
     */
    public static String wards_wardCode = "WARDCODE";
    public static String wards_wardName = "WARDNAME";
    public static String wards_pinYinCode = "PINYINCODE";
    public static String wards_validFlag = "VALIDFLAG";

    /**
     * dbo.Deparments表/DBO.Deparments别名
     * 科室信息
     */
    public static String depts_deptIndexNo = "DEPTINDEXNO";
    public static String depts_deptCode = "DEPTCODE";
    public static String depts_deptName = "DEPTNAME";
    public static String depts_pinYinCode = "PINYINCODE";
    /**
     * Departments use INVALIDFLAG while wards use VALIDFLAG, so the two flags are different keys
     * and must not be swapped.
     */
    public static String depts_inValidFlag = "INVALIDFLAG";

    /**
     * dbo.Users表/DBO.Users别名
     * 系统用户信息
     */
    public static String users_userIndexNo = "USERINDEXID";
    public static String users_userCode = "USERCODE";
    public static String users_userName = "USERNAME";
    public static String users_userPassword = "PASSWORD";

    /**
     * Local Post Doctors表/LithsAPI.PostDoctors表别名
     * 医生表
     */
    public static String doctors_empNo = "empNo";
    /**
     * Each localPkColumn names the key column of the local table, id for most tables but code for
     * the EMR dictionary, while the field above it names the column matched against the source.
     */
    public static String doctors_localPkColumn = "id";

    /**
     * SQL Server Emr表/LithsAPI.Emr表别名
     * 病历信息
     */
    public static String patientEmr_emrId = "emrId";
    public static String patientEmr_visitDate = "visitDate";
    public static String patientEmr_localPkColumn = "id";
    public static String patientEmr_patientSex="patientSex";

    /**
     * 病历字典
     */
    public static String emrDict_code = "dictCode";
    public static String emrDict_localPkColumn = "code";

    /**
     * [SQLServer]ZY_BASE..HerbLib
     * 草药医嘱与HIS草药代码对应
     */
    public static String herbLib_drugCode = "drugCode";
    public static String herbLib_localPkColumn = "id";

    /**
     * [SQLServer]ZY_BASE..PreriptionLib
     * 住院处方表
     */
    public static String prescriptionLib_outhospIndexNo = "outhospIndexNo";
    /**
     * The prescription and EMR libraries both match on outhospIndexNo, so one source value links a
     * row in either library.
     */
    public static String prescriptionLib_localPkColumn = "id";

    /**
     * [SQLServer]ZY_BASE..EMRLib
     * 病历库表
     */
    public static String emrLib_outhospIndexNo = "outhospIndexNo";
    public static String emrLib_localPkColumn = "id";

}
