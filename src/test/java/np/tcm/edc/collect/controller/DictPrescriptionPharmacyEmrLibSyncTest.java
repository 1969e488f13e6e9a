/*
 * Exercises the hospital sync endpoints under BASE for the medical dictionary, prescriptions,
 * pharmacy herbs and EMR ids, calling each over HTTP through the inherited rest client. After each
 * call it reads the written local tables back through jdbc, usually as one concatenated text
 * column per row so that a whole result can be compared against a single list. The output-capture
 * extension lets the prescription test check a message logged when a call is rejected. The EMR
 * test first edits a row in his and then relies on the next sync to read that edit.
 */
package np.tcm.edc.collect.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import np.tcm.edc.support.ServiceTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class DictPrescriptionPharmacyEmrLibSyncTest extends ServiceTest {

    static final String BASE = "/tcm-edc/collect/hospital/";

    /**
     * Runs a query that selects a single column and returns its values as strings, in the order
     * the SQL sets.
     */
    List<String> column(String sql) {
        return jdbc.queryForList(sql, String.class);
    }

    @Test
    void oneDictionaryTypeOrAllSeven() {
        // Syncing only the diag type writes three rows, two for hospital 1 and one for hospital 2.
        rest.postForObject(BASE + "medicalDict/syncData", Map.of("dictType", "diag"), Map.class);
        assertEquals(List.of("BNG010:diag:1", "BNP010:diag:2", "BNX040:diag:1"),
                column("SELECT CONCAT(code, ':', type, ':', HOSPITAL_ID) FROM medical_dictionary ORDER BY code"));

        // An empty body carries no dictType, so this call syncs the other types as well, and the
        // table then holds 9 rows.
        rest.postForObject(BASE + "medicalDict/syncData", Map.of(), Map.class);
        assertEquals(9, column("SELECT code FROM medical_dictionary").size());
        assertEquals(List.of("麻黄:herbalMedicine"), column("SELECT CONCAT(name, ':', type) FROM medical_dictionary WHERE code = 'Y001'"));
    }

    @Test
    void prescriptionsByIndexNumberOrByTimeWindowAndNeitherWritesNothing(CapturedOutput output) {
        // With neither outhospIndexNo nor a start/end window, the call writes no row and only logs
        // the message asserted below.
        rest.postForObject(BASE + "prescription/syncData", Map.of(), Map.class);
        assertEquals(List.of(), column("SELECT id FROM prescription_lib"));
        assertTrue(output.getOut().contains("未指定 outhospIndexNo 时，start 和 end 不能为空"));

        rest.postForObject(BASE + "prescription/syncData", Map.of("outhospIndexNo", "OP001"), Map.class);
        Map<String, Object> op001 = rows("SELECT * FROM prescription_lib").get(0);
        assertEquals("陈一 - 咳嗽", op001.get("name"));
        assertEquals("MEDICAL_CASE", op001.get("type"));
        assertTrue(op001.get("medicine_list_json").toString().contains("\"drugName\":\"桂枝\""));

        rest.postForObject(BASE + "prescription/syncData",
                Map.of("start", "2024-04-01 00:00:00", "end", "2024-04-30 23:59:59"), Map.class);
        // OP001 is listed once even though it was synced by index number and again by the April
        // window, so a repeated visit does not add a second row.
        assertEquals(List.of("OP001", "OP003"), column("SELECT outhosp_index_no FROM prescription_lib ORDER BY 1"));
    }

    @Test
    void pharmacyHerbsOfEachHospital() {
        rest.getForObject(BASE + "pharmacy/syncData", Map.class);
        assertEquals(List.of("Y001:麻黄:0.35:1", "Y002:桂枝:0.20:1", "Y101:甘草:0.15:2"),
                column("SELECT CONCAT(drug_code, ':', name, ':', drug_price, ':', HOSPITAL_ID) FROM herb_lib ORDER BY drug_code"));
    }

    @Test
    void emrIdsOfTheLastDayOrOfAGivenWindow() {
        // Sets the second emrIds row's visit date to two hours ago; the GET call, which takes no
        // window, then stores only that row's OP002.
        his.rows("emrIds").getJSONObject(1).put("visitDate", DateUtil.formatDateTime(DateUtil.offsetHour(new Date(), -2)));
        rest.getForObject(BASE + "emrLib/syncData", Map.class);
        assertEquals(List.of("OP002"), column("SELECT outhosp_index_no FROM emr_lib"));

        // The May window covers all three visits of both hospitals, including OP002 from the call
        // above, which still appears only once.
        rest.postForObject(BASE + "emrLib/syncData", Map.of("start", "2024-05-01 00:00:00", "end", "2024-05-31 00:00:00"), Map.class);
        assertEquals(List.of("OP001:E001:1", "OP002:E002:1", "OP101:E101:2"),
                column("SELECT CONCAT(outhosp_index_no, ':', emr_id, ':', HOSPITAL_ID) FROM emr_lib ORDER BY 1"));
    }
}
