/*
 * Holds one row of the medical_case table, which is a patient case record, for MyBatis-Plus to
 * read and write; each field maps to a column, under the default camel-case-to-underscore naming.
 * Lombok's @Data supplies the getters, and its equals, hashCode and toString also take in the
 * BaseDO fields. Every setter is written out here and returns this, so a record can be built in
 * one chain, such as new PatientEmrDO().setId(x).setStatus(s). The class holds no logic or checks,
 * so any value, null included, is stored as given.
 */
package np.tcm.edc.collect.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者病历信息
 *
 */
@TableName(value = "medical_case")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientEmrDO extends BaseDO {
    /**
     * Primary key of the row; MyBatis-Plus uses this field for its by-id select, update and delete
     * calls.
     */
    @TableId
    private String id;
    private String studioId;
    private String type;
    private String caseSource;
    private String recordNumber;
    private String patientName;
    private String patientGender;
    private Date birthday;
    private Date firstVisitDate;
    private String diseaseName;
    private String patternName;
    /**
     * 医案治则
     */
    private String rules;
    /**
     * 医案病案索引
     */
    private String medicalIndex;
    private Date syncTime;
    private String status;
    /**医案模板id**/
    private String caseFileId;
    /**
     * Has its own setter below that overrides the BaseDO method, so writes through setTenantId
     * land in this field.
     */
    private String tenantId;
    /**医案名称**/
    private String caseName;
    /**审核意见**/
    private String auditOpinion;
    /** 审核用户id**/
    private String auditUserId;
    /** 审核时间**/
    private Date auditTime;
    /**现病史**/
    private String presentIllness;
    /**
     * A separate column from the id key above, so one patient can be linked to many case rows.
     */
    private String patientId;
    private Date visitDate;
    private String idNumber;
    private String diagCode;
    private String medicalName;
    private String medicalCode;
    private String westernName;
    private String westernCode;
    private String symptomMethodCode;
    /**诊断列表**/
    private String diagListJson;
    /**出院索引号**/
    private String outhospIndexNo;

    public PatientEmrDO setId(String id) {
        this.id = id;
        return this;
    }

    public PatientEmrDO setStudioId(String studioId) {
        this.studioId = studioId;
        return this;
    }

    public PatientEmrDO setType(String type) {
        this.type = type;
        return this;
    }

    public PatientEmrDO setCaseSource(String caseSource) {
        this.caseSource = caseSource;
        return this;
    }

    public PatientEmrDO setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
        return this;
    }

    public PatientEmrDO setPatientName(String patientName) {
        this.patientName = patientName;
        return this;
    }

    public PatientEmrDO setPatientGender(String patientGender) {
        this.patientGender = patientGender;
        return this;
    }

    public PatientEmrDO setBirthday(Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public PatientEmrDO setFirstVisitDate(Date firstVisitDate) {
        this.firstVisitDate = firstVisitDate;
        return this;
    }

    public PatientEmrDO setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
        return this;
    }

    public PatientEmrDO setPatternName(String patternName) {
        this.patternName = patternName;
        return this;
    }

    public PatientEmrDO setRules(String rules) {
        this.rules = rules;
        return this;
    }

    public PatientEmrDO setMedicalIndex(String medicalIndex) {
        this.medicalIndex = medicalIndex;
        return this;
    }

    /**
     * Takes a java.util.Date, which is mutable; the reference is stored as is, so a later change
     * to the caller's Date object also changes this record.
     */
    public PatientEmrDO setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
        return this;
    }

    public PatientEmrDO setStatus(String status) {
        this.status = status;
        return this;
    }

    public PatientEmrDO setCaseFileId(String caseFileId) {
        this.caseFileId = caseFileId;
        return this;
    }

    /**
     * BaseDO declares setTenantId, and this override narrows the return type to PatientEmrDO so
     * the call can sit in the middle of a chain. Removing the override would make the inherited
     * setter apply, along with whatever return type BaseDO gives it.
     */
    @Override
    public PatientEmrDO setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public PatientEmrDO setCaseName(String caseName) {
        this.caseName = caseName;
        return this;
    }

    public PatientEmrDO setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
        return this;
    }

    public PatientEmrDO setAuditUserId(String auditUserId) {
        this.auditUserId = auditUserId;
        return this;
    }

    public PatientEmrDO setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
        return this;
    }

    public PatientEmrDO setPresentIllness(String presentIllness) {
        this.presentIllness = presentIllness;
        return this;
    }

    public PatientEmrDO setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public PatientEmrDO setVisitDate(Date visitDate) {
        this.visitDate = visitDate;
        return this;
    }

    public PatientEmrDO setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public PatientEmrDO setDiagCode(String diagCode) {
        this.diagCode = diagCode;
        return this;
    }

    public PatientEmrDO setMedicalName(String medicalName) {
        this.medicalName = medicalName;
        return this;
    }

    public PatientEmrDO setMedicalCode(String medicalCode) {
        this.medicalCode = medicalCode;
        return this;
    }

    public PatientEmrDO setWesternName(String westernName) {
        this.westernName = westernName;
        return this;
    }

    public PatientEmrDO setWesternCode(String westernCode) {
        this.westernCode = westernCode;
        return this;
    }

    public PatientEmrDO setSymptomMethodCode(String symptomMethodCode) {
        this.symptomMethodCode = symptomMethodCode;
        return this;
    }

    /**
     * The diagnosis list is kept as one JSON string; nothing here parses or checks it, so callers
     * serialize before setting and deserialize after reading.
     */
    public PatientEmrDO setDiagListJson(String diagListJson) {
        this.diagListJson = diagListJson;
        return this;
    }

    /**
     * Like every setter here, it stores the argument without trimming or checking it, and returns
     * this.
     */
    public PatientEmrDO setOuthospIndexNo(String outhospIndexNo) {
        this.outhospIndexNo = outhospIndexNo;
        return this;
    }
}
