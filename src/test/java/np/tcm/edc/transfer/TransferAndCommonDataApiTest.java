/*
 * Drives the commonData and hospital transfer endpoints end to end against the HIS data set up by
 * ServiceTest, and checks the open-auth header rules on OpenAuthProbeController's two handlers.
 * Query answers come back as JSON lists read into maps. Failures come back as a JSON body whose
 * code is compared with ErrorCodeConstants. The error test changes the shared TRANSFER connection
 * config in place and puts it back in a finally block, so later tests still reach the platform on
 * port 18091.
 */
package np.tcm.edc.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.crypto.digest.BCrypt;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dto.connect.MQConnectConfigDto;
import np.tcm.edc.enums.ErrorCodeConstants;
import np.tcm.edc.support.ServiceTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@SuppressWarnings("unchecked")
class TransferAndCommonDataApiTest extends ServiceTest {

    static final String COMMON = "/tcm-edc/transfer/commonData/";
    static final String HOSPITAL = "/tcm-edc/transfer/hospital/";

    @Test
    void callJsonAnswersThePlatformRecordsAsAttributesOrAsTheRequestedTypes() {
        // A wardCode of W01 selects two records, P001 then P002, so the order of the list is
        // checked as well as its contents.
        String json = rest.postForObject(COMMON + "callJson",
                Map.of("synType", "TRANSFER", "params", List.of(Map.of("key", "wardCode", "value", "W01"))), String.class);
        List<Map<String, Object>> records = (List<Map<String, Object>>) (Object) JSON.parseArray(json);
        assertEquals(List.of("P001", "P002"), records.stream().map(r -> r.get("patientId")).toList());
        assertEquals("男", records.get(0).get("SEX"));

        // paramContent passes the condition as query text instead of params. responseTypeMap asks
        // for bedNo as INT, so the answer holds the number 5 rather than text. Because the whole
        // map is compared, fields not named in responseTypeMap must be absent from each record.
        String typed = rest.postForObject(COMMON + "callJson", Map.of("synType", "TRANSFER",
                "paramContent", "<query item=\"PATIENT_ID\" compy=\"in\" value=\"('P006')\" splice=\"AND\"/>",
                "responseTypeMap", Map.of("patientId", "STRING", "bedNo", "INT")), String.class);
        assertEquals(List.of(Map.of("patientId", "P006", "bedNo", 5)), JSON.parseArray(typed, Map.class));
    }

    @Test
    void callEntryAnswersObjectsOfTheGivenClass() {
        List<Map<String, Object>> patients = rest.postForObject(COMMON + "callEntry", Map.of("synType", "TRANSFER",
                "params", List.of(Map.of("key", "bedNo", "value", "02")),
                "tclass", "np.tcm.edc.transfer.api.hospital.dto.resp.IPatientTransferRespDTO"), List.class);
        assertEquals(List.of(Map.of("patientId", "P002", "patientName", "赵六", "wardCode", "W01", "bedNo", "02")), patients);
    }

    @Test
    void commonDataErrors() {
        Map<String, Object> unknown = rest.postForObject(COMMON + "callJson", Map.of("synType", "NO_SUCH_TYPE"), Map.class);
        assertEquals(ErrorCodeConstants.CONFIG_ERROR.getCode(), unknown.get("code"));
        Map<String, Object> unknownEntry = rest.postForObject(COMMON + "callEntry", Map.of("synType", "NO_SUCH_TYPE"), Map.class);
        assertEquals(ErrorCodeConstants.CONFIG_ERROR.getCode(), unknownEntry.get("code"));

        // The TRANSFER config is the shared singleton instance, so pointing its gatekeeper at port
        // 1 makes the MQ call fail with INTERFACE_INVOKE_ERROR. The finally block restores the
        // address even when the assertion fails.
        MQConnectConfigDto connect = (MQConnectConfigDto) GlobalConfig.getInst().dbConfigDtoMap.get("TRANSFER").getConnectConfig();
        connect.setMqGateKeeper("127.0.0.1:1");
        try {
            Map<String, Object> failed = rest.postForObject(COMMON + "callJson", Map.of("synType", "TRANSFER"), Map.class);
            assertEquals(ErrorCodeConstants.INTERFACE_INVOKE_ERROR.getCode(), failed.get("code"));
        } finally {
            connect.setMqGateKeeper("127.0.0.1:18091");
        }
    }

    @Test
    void transferAndLisQueriesReadThePlatformThroughTheMqAdapter() {
        // With these filters only P002 is expected back from the platform's transfer records.
        List<Map<String, Object>> patients = rest.postForObject(HOSPITAL + "transferPatient", Map.of("wardCode", "W01",
                "startTime", "2024-05-01 00:00:00", "endTime", "2024-05-31 00:00:00", "type", 1), List.class);
        assertEquals(List.of("P002"), patients.stream().map(p -> p.get("patientId")).toList());

        // Each report carries its items in lisDetailList. Mapping reportId to item names checks
        // both the grouping and the order of items within each report.
        List<Map<String, Object>> reports = rest.postForObject(HOSPITAL + "lisReport", Map.of("pid", "P001", "series", 1), List.class);
        assertEquals(Map.of("R1", List.of("WBC", "RBC"), "R2", List.of("GLU")), reports.stream().collect(Collectors.toMap(
                r -> r.get("reportId"), r -> ((List<Map<String, Object>>) r.get("lisDetailList")).stream().map(f -> f.get("itemName")).toList())));

        assertEquals(List.of(Map.of("reportId", "R1", "itemName", "WBC", "result", "6.5", "unit", "10^9/L"),
                        Map.of("reportId", "R1", "itemName", "RBC", "result", "4.8", "unit", "10^12/L")),
                rest.getForObject(HOSPITAL + "labFinding?reportId=R1", List.class));
        // Without a reportId the answer is an empty list, not an error body.
        assertEquals(List.of(), rest.getForObject(HOSPITAL + "labFinding", List.class));
    }

    /**
     * Sends a GET with the three open-auth headers, or with none when app is null. The body is
     * returned as text, so both plain handler answers and JSON error bodies can be checked.
     */
    String get(String path, String app, String time, String sign) {
        HttpHeaders headers = new HttpHeaders();
        if (app != null) {
            headers.set("open-app", app);
            headers.set("open-time", time);
            headers.set("open-sign", sign);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
    }

    @Test
    void openAuthRules() {
        String signed = "/tcm-edc/test/openAuth/signed";
        String now = String.valueOf(System.currentTimeMillis());
        // stale is six minutes old and is expected to be rejected with code -1, while now passes
        // the time check.
        String stale = String.valueOf(System.currentTimeMillis() - 6 * 60 * 1000);
        // The signature is a BCrypt hash of the app name followed by the time, made with this
        // salt.
        String salt = "$2a$10$REPLACEWITHSECRET0000.";

        assertEquals("open", get("/tcm-edc/test/openAuth/open", null, null, null));
        // The signed handler without headers gives an error body with code 10, while the open
        // handler needs no headers at all.
        assertTrue(get(signed, null, null, null).contains("\"code\":10"));
        assertTrue(get(signed, "his", stale, BCrypt.hashpw("his" + stale, salt)).contains("\"code\":-1"));
        // A fresh time but a hash over a different app name fails only the signature check.
        assertTrue(get(signed, "his", now, BCrypt.hashpw("other" + now, salt)).contains("\"msg\":\"签名校验失败\""));
        assertEquals("signed", get(signed, "his", now, BCrypt.hashpw("his" + now, salt)));
    }
}
