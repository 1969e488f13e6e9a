/*
 * Checks patient EMR sync into medical_case_record, its diagnoses in medical_case_diag_info and
 * the related prescription_lib rows. The diagnoses helper joins each diagnosis to its case by
 * emr_id and returns type:name:code:main_flag strings in sorted order, so a whole case's diagnoses
 * compare as one list. The tests edit the rows his serves between calls, through repeated syncs,
 * removed visits, a failing insert, a filtered POST and the RPC entry point.
 */
package np.tcm.edc.collect.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import np.tcm.edc.support.ServiceTest;

import org.junit.jupiter.api.Test;

class PatientEmrSyncTest extends ServiceTest {

    static final String SYNC = "/tcm-edc/collect/hospital/patientEmr/syncData";

    /**
     * Sorting the concatenated text, rather than any column, fixes the order of the list.
     */
    List<String> diagnoses(String emrId) {
        return jdbc.queryForList("SELECT CONCAT(d.type, ':', d.name, ':', d.code, ':', d.main_flag) FROM medical_case_diag_info d"
                + " JOIN medical_case_record r ON r.id = d.medical_case_record_id WHERE r.emr_id = ? ORDER BY 1", String.class, emrId);
    }

    @Test
    void casesOfEveryHospitalAreWrittenWithTheirDiagnosesAndPrescriptions() {
        assertEquals(0, rest.getForObject(SYNC, Map.class).get("code"));

        List<Map<String, Object>> cases = rows("SELECT * FROM medical_case_record ORDER BY emr_id");
        assertEquals(List.of("E001", "E002", "E101"), cases.stream().map(c -> c.get("emr_id")).toList());
        Map<String, Object> e001 = cases.get(0);
        // The visit time is stored as a timestamp, and the source sex value is stored as "0" or
        // "1".
        assertEquals(Timestamp.valueOf("2024-05-01 09:00:00"), e001.get("visit_date"));
        assertEquals("0", e001.get("patient_sex"));
        assertEquals("1", cases.get(1).get("patient_sex"));
        assertEquals("HIS", e001.get("case_source"));
        assertEquals("OP001", e001.get("outhosp_index_no"));
        assertEquals(List.of("1", "1", "2"), cases.stream().map(c -> c.get("HOSPITAL_ID")).toList());

        assertEquals(List.of("disease:上呼吸道感染:J06.900:0", "disease:咳嗽:BNG010:1", "pattern:风寒束肺证:ZBFB01:1",
                "rules:疏风散寒:ZZ010:0"), diagnoses("E001"));
        assertEquals(List.of("disease:胃痛:BNP010:1"), diagnoses("E101"));
        // One case sync also writes a prescription_lib row for each case's outpatient index
        // number.
        assertEquals(List.of("OP001", "OP002", "OP101"),
                jdbc.queryForList("SELECT outhosp_index_no FROM prescription_lib ORDER BY 1", String.class));
    }

    @Test
    void aRepeatedCallKeepsTheCasesAndReplacesTheDiagnoses() {
        rest.getForObject(SYNC, Map.class);
        List<Map<String, Object>> cases = rows("SELECT * FROM medical_case_record ORDER BY emr_id");
        // Renames the first diagnosis of the second case, E002.
        his.rows("patientEmrs").getJSONObject(1).getJSONArray("diagList").getJSONObject(0).put("diagName", "失眠");

        rest.getForObject(SYNC, Map.class);

        // The case rows are equal even in their time columns, so the repeat does not rewrite the
        // cases.
        assertEquals(cases, rows("SELECT * FROM medical_case_record ORDER BY emr_id"));
        assertEquals(List.of("disease:失眠:BNX040:1", "pattern:心脾两虚证:ZZX010:1"), diagnoses("E002"));
        // 4 for E001 + 2 for E002 + 1 for E101 = 7, so E002's old diagnoses were replaced, not
        // added to.
        assertEquals(7, jdbc.queryForObject("SELECT COUNT(*) FROM medical_case_diag_info", Integer.class));
    }

    @Test
    void storedVisitsThatHisNoLongerReturnsKeepTheirDiagnoses() {
        // A JSON round trip makes a deep copy, so the edits below leave the original row
        // untouched.
        JSONObject later = JSON.parseObject(his.rows("patientEmrs").getJSONObject(1).toJSONString());
        later.put("visitDate", "2024-06-02 10:00:00");
        later.getJSONArray("diagList").getJSONObject(0).put("diagName", "失眠");
        his.rows("patientEmrs").add(later);
        rest.getForObject(SYNC, Map.class);
        List<String> stored = diagnoses("E002");
        // Both visits of E002 contribute their two diagnoses, giving 4.
        assertEquals(4, stored.size());

        // Drops the original E002 visit; after the next sync E002 still lists the same four
        // diagnoses.
        his.rows("patientEmrs").remove(1);
        rest.getForObject(SYNC, Map.class);

        assertEquals(stored, diagnoses("E002"));
    }

    @Test
    void aFailedDiagnosisInsertRollsBackTheHospitalsPass() {
        rest.getForObject(SYNC, Map.class);
        List<Map<String, Object>> cases = rows("SELECT * FROM medical_case_record ORDER BY emr_id");
        List<String> stored = diagnoses("E001");
        his.rows("patientEmrs").getJSONObject(0).put("patientName", "陈一一");
        // Sets a 65-character code on E001's first diagnosis; the test expects this insert to
        // fail.
        his.rows("patientEmrs").getJSONObject(0).getJSONArray("diagList").getJSONObject(0).put("diagCode", "B".repeat(65));

        rest.getForObject(SYNC, Map.class);

        // The patient name change is absent too, so the case update and the diagnosis writes of
        // that pass are undone together.
        assertEquals(cases, rows("SELECT * FROM medical_case_record ORDER BY emr_id"));
        assertEquals(stored, diagnoses("E001"));
    }

    @Test
    void thePostSyncsTheCasesTheParametersSelect() {
        // The emrId and hospId in the body limit this sync to E002 of hospital 1 and its
        // prescription OP002.
        rest.postForObject(SYNC, Map.of("emrId", "E002", "hospId", "1"), Map.class);

        assertEquals(List.of("E002"), jdbc.queryForList("SELECT emr_id FROM medical_case_record", String.class));
        assertEquals(List.of("OP002"), jdbc.queryForList("SELECT outhosp_index_no FROM prescription_lib", String.class));
    }

    @Test
    void theRpcApiSyncsOneCaseUnderItsHospital() {
        Map<?, ?> answer = rest.postForObject("/tcm-edc/rpc-api/hospital/patientEmr/sync",
                Map.of("emrId", "E101", "hospId", "2"), Map.class);

        // The RPC answer's data is the fixed text asserted here, and the case is stored under
        // hospital 2.
        assertEquals("patientEmrSyncByImpl", answer.get("data"));
        assertEquals(List.of("E101:2"), jdbc.queryForList("SELECT CONCAT(emr_id, ':', HOSPITAL_ID) FROM medical_case_record", String.class));
    }
}
