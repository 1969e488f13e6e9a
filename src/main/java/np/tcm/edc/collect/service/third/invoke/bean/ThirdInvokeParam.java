/*
 * Carries the inputs for a ThirdMethodEnum fetch. Each fetch reads only the fields it needs and
 * leaves the rest unset. It can be built with the Lombok builder, an empty or all-argument
 * constructor, or chained setters that each return this. listPatientEmrs, listPrescriptions and
 * listEmrIds pass the whole object on to the adapter.
 */
package np.tcm.edc.collect.service.third.invoke.bean;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ThirdInvokeParam {

    /**
     * Read only by listInPatientsByWard.
     */
    private String wardCode;

    /**
     * Passed with pidList to listOutPatients; only pidList emptiness decides whether the adapter
     * is called.
     */
    private List<String> mrnList;

    private List<String> pidList;

    /**
     * Jackson writes and parses this as "yyyy-MM-dd HH:mm:ss" in GMT+8, so midnight UTC appears as
     * 08:00:00.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date start;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date end;

    /**
     * Read by listMedicalDicts to select the dictionary.
     */
    private String dictType;

    /**
     * This and the remaining ID fields are not read in ThirdMethodEnum; they reach adapters only
     * through the fetches that take the whole object.
     */
    private String emrId;

    private String hospId;

    private String areaId;

    private String deptId;

    private String studioId;

    private String outhospIndexNo;

    public String getWardCode() {
        return wardCode;
    }

    public List<String> getMrnList() {
        return mrnList;
    }

    public List<String> getPidList() {
        return pidList;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getDictType() {
        return dictType;
    }

    public String getEmrId() {
        return emrId;
    }

    public String getHospId() {
        return hospId;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getStudioId() {
        return studioId;
    }

    public String getOuthospIndexNo() {
        return outhospIndexNo;
    }

    /**
     * Setters return this, so a request can be built as new ThirdInvokeParam().setWardCode(code)
     * in one expression.
     */
    public ThirdInvokeParam setWardCode(String wardCode) {
        this.wardCode = wardCode;
        return this;
    }

    public ThirdInvokeParam setMrnList(List<String> mrnList) {
        this.mrnList = mrnList;
        return this;
    }

    public ThirdInvokeParam setPidList(List<String> pidList) {
        this.pidList = pidList;
        return this;
    }

    /**
     * Repeats the field's pattern and zone on the setter, which keeps the date format the same
     * when Jackson binds through this method.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public ThirdInvokeParam setStart(Date start) {
        this.start = start;
        return this;
    }

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public ThirdInvokeParam setEnd(Date end) {
        this.end = end;
        return this;
    }

    public ThirdInvokeParam setDictType(String dictType) {
        this.dictType = dictType;
        return this;
    }

    public ThirdInvokeParam setEmrId(String emrId) {
        this.emrId = emrId;
        return this;
    }

    public ThirdInvokeParam setHospId(String hospId) {
        this.hospId = hospId;
        return this;
    }

    public ThirdInvokeParam setAreaId(String areaId) {
        this.areaId = areaId;
        return this;
    }

    public ThirdInvokeParam setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public ThirdInvokeParam setStudioId(String studioId) {
        this.studioId = studioId;
        return this;
    }

    public ThirdInvokeParam setOuthospIndexNo(String outhospIndexNo) {
        this.outhospIndexNo = outhospIndexNo;
        return this;
    }

}
