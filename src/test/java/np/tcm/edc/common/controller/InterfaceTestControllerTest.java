/*
 * Drives the interface test endpoint with a synType and a param, and reads the feedback map it
 * returns: the raw rows, processedData as row index to field to text, and errorInfo. The tests
 * cover REST with JSON and XML, a SQL query on the HIS database, a SOAP call, the MQ platform,
 * pushed blood-sugar data, configuration errors and data findings. withConfig edits one
 * configuration row in the database, runs the assertion and restores the row in finally. The
 * endpoint sees each edited row without any reload, as the assertions depend on.
 */
package np.tcm.edc.common.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import np.tcm.edc.common.util.NoonMQRequestUtil;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.support.ServiceTest;

import org.junit.jupiter.api.Test;

@SuppressWarnings("unchecked")
class InterfaceTestControllerTest extends ServiceTest {

    Map<String, Object> test(String synType, String param) {
        return rest.postForObject("/tcm-edc/interfaceTest/interface/test", Map.of("synType", synType, "param", param), Map.class);
    }

    static Map<String, Map<String, String>> processed(Map<String, Object> feedback) {
        return (Map<String, Map<String, String>>) feedback.get("processedData");
    }

    static String error(Map<String, Object> feedback) {
        return String.valueOf(feedback.get("errorInfo"));
    }

    /** Runs the statement, then the body, then the statement that undoes it. */
    void withConfig(String change, String undo, Runnable body) {
        // The undo runs in finally so that a failed assertion still leaves the configuration as
        // the other tests expect.
        jdbc.update(change);
        try {
            body.run();
        } finally {
            jdbc.update(undo);
        }
    }

    @Test
    void restJsonAndXml() {
        Map<String, Object> json = test("DOCTOR", "hospId=1");
        assertTrue(((List<String>) json.get("originalResponseData")).get(0).contains("\"empNo\":\"D001\""));
        // JSON rows are keyed from "0", while the XML, SQL and SOAP rows below are keyed from "1".
        assertEquals("D001", processed(json).get("0").get("empNo"));
        assertEquals("针灸科", processed(json).get("1").get("deptName"));
        assertNull(json.get("errorInfo"));

        Map<String, Object> xml = test("WARD", "hospId=1");
        assertEquals("W01", processed(xml).get("1").get("WARDCODE"));
        assertEquals("中医病区二", processed(xml).get("2").get("WARDNAME"));

        // Points the REST data node at rows, which the JSON lacks, so a parse error is reported;
        // the undo sets it back to data.
        withConfig("UPDATE info_syn_base_details SET conf_value = 'rows' WHERE base_id = 1 AND conf_key = 'restDataNodes'",
                "UPDATE info_syn_base_details SET conf_value = 'data' WHERE base_id = 1 AND conf_key = 'restDataNodes'",
                () -> assertEquals("ERROR - json解析异常 异常信息:数据节点rows不存在", error(test("DOCTOR", "hospId=1"))));
    }

    @Test
    void dbRunsTheSqlOnTheHisDatabaseAndReportsMissingColumns() {
        Map<String, Object> feedback = test("INPATIENT", "select * from v_inpatient order by PATIENT_ID");
        // Raw SQL rows are fields joined by "|", with the timestamp printed with ".0", while the
        // processed value drops the fraction.
        assertEquals("P001|M001|1|王五|在院|W01|2024-03-01 09:00:00.0", ((List<String>) feedback.get("originalResponseData")).get(0));
        assertEquals("in", processed(feedback).get("1").get("STATUS"));
        assertEquals("2024-03-01 09:00:00", processed(feedback).get("1").get("INADMITTIME"));
        // The first row's STATUS maps to in, while a later row's value is outside the allowed [in]
        // and is reported.
        assertTrue(error(feedback).contains("接口字段：STATUS 值为：【出院】 ,但是该字段的允许值为[in]"), error(feedback));

        // Selecting only PATIENT_ID reports each of the 6 configured columns missing from the
        // result, in the order asserted.
        assertEquals("无效字段：MRN,无效字段：SERIES,无效字段：PAT_NAME,无效字段：STATUS,无效字段：WARD_CODE,无效字段：IN_TIME",
                error(test("INPATIENT", "select PATIENT_ID from v_inpatient")));
    }

    @Test
    void webServiceSoapAndKeyValueAccess() {
        Map<String, Object> feedback = test("OUTPATIENT", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><getOutpatients><status>出院</status></getOutpatients></soapenv:Body></soapenv:Envelope>");
        // The SOAP call returns two rows, and the second one, key "2", carries the mapped out
        // status.
        assertEquals(2, processed(feedback).size());
        assertEquals("P004", processed(feedback).get("2").get("PATIENTID"));
        assertEquals("out", processed(feedback).get("2").get("STATUS"));
        assertEquals("2024-03-06 11:00:00", processed(feedback).get("2").get("OUTADMITTIME"));

        // Access type 1 expects a key-value JSON param, so a plain status=... param gets a WARN;
        // the undo sets type 2 back.
        withConfig("UPDATE info_syn_base_details SET conf_value = '1' WHERE base_id = 8 AND conf_key = 'webServiceAccessType'",
                "UPDATE info_syn_base_details SET conf_value = '2' WHERE base_id = 8 AND conf_key = 'webServiceAccessType'",
                () -> assertEquals("WARN - 入参格式不是键值对的json格式", error(test("OUTPATIENT", "status=出院"))));
    }

    @Test
    void mqSendsTheConditionsThroughThePlatform() throws Exception {
        Map<String, Object> feedback = test("TRANSFER", "<query item=\"WARD_CODE\" compy=\"=\" value=\"'W01'\" splice=\"AND\"/>");
        assertEquals(2, processed(feedback).size());
        assertEquals("赵六", processed(feedback).get("2").get("patientName"));
        assertNull(feedback.get("errorInfo"));

        // The MQ call writes mq4xConf.xml to the working directory with the gatekeeper and system
        // flag from the configuration.
        assertEquals("<mq4xConf><gateKeeper>127.0.0.1:18091</gateKeeper><sysFlag>TCM</sysFlag></mq4xConf>",
                Files.readString(Paths.get(System.getProperty("user.dir"), "mq4xConf.xml")));
        assertEquals(System.getProperty("user.dir"), rest.getForObject("/tcm-edc/interfaceTest/mq4xConf/test", String.class));

        // Calling NoonMQRequestUtil directly returns typed values, a Timestamp and an int, rather
        // than the text found in processedData.
        List<MyRecord<String, Object>> collected = NoonMQRequestUtil.requestData(new StringBuilder(
                "<query item=\"WARD_CODE\" compy=\"=\" value=\"'W02'\" splice=\"AND\"/>"), GlobalConfig.getInst().dbConfigDtoMap.get("TRANSFER"));
        assertEquals(List.of(Map.of("patientId", "P006", "patientName", "郑十", "wardCode", "W02", "bedNo", "05", "mrn", "M006",
                "visitTime", Timestamp.valueOf("2024-05-03 08:00:00"), "serveType", 1)), collected);

        // Port 1 on the loopback address makes the platform connection fail, which is reported as
        // an ERROR.
        withConfig("UPDATE conn_mode_details SET conf_value = '127.0.0.1:1' WHERE mode_id = 4 AND conf_key = 'mqGateKeeper'",
                "UPDATE conn_mode_details SET conf_value = '127.0.0.1:18091' WHERE mode_id = 4 AND conf_key = 'mqGateKeeper'",
                () -> assertTrue(error(test("TRANSFER", "")).startsWith("ERROR - 平台连接失败，请检查平台配置文件以及连接方式明细mqGateKeeper")));
    }

    @Test
    void pushedBloodSugarIsTheParamItselfOverRestAndWebService() {
        // This local named rest hides the inherited field for the rest of the method; test() still
        // posts through the field.
        Map<String, Object> rest = test("BlOOD_SUGAR_RECEIVE", "[{\"patientId\":\"P001\",\"glucose\":\"6.1\",\"measureTime\":\"2024-05-01T07:30:00\"}]");
        // The ISO time with T comes back in the space-separated form.
        assertEquals(Map.of("patientId", "P001", "glucose", "6.1", "measureTime", "2024-05-01 07:30:00"), processed(rest).get("0"));

        // Connection mode 3 sends the same type through web service, with the data as XML rows.
        withConfig("UPDATE info_syn_base_conf SET connection_mode_id = 3 WHERE id = 10",
                "UPDATE info_syn_base_conf SET connection_mode_id = 1 WHERE id = 10", () -> {
                    Map<String, Object> ws = test("BlOOD_SUGAR_RECEIVE", "<rows><row><patientId>P002</patientId><glucose>abc</glucose></row></rows>");
                    assertEquals("P002", processed(ws).get("1").get("patientId"));
                    // The value abc fails DOUBLE conversion and is reported, yet row 1 still
                    // appears in processedData.
                    assertTrue(error(ws).contains("接口字段：glucose 值：【abc】 转换类型为DOUBLE时发生异常！"), error(ws));
                });
    }

    @Test
    void configurationErrors() {
        // The four cases: an unknown type, interface_type none, the unsupported LISREPORTITEM, and
        // connection mode 0.
        assertEquals("ERROR - 未找到接口配置信息！", error(test("NO_SUCH_TYPE", "")));
        withConfig("UPDATE info_syn_base_conf SET interface_type = 'none' WHERE id = 13",
                "UPDATE info_syn_base_conf SET interface_type = 'mq' WHERE id = 13",
                () -> assertEquals("ERROR - 未找到数据同步配置(字段对应配置)！", error(test("LISREPORTALL", ""))));
        assertEquals("ERROR - 目前只支持平台4.0版本的接口测试", error(test("LISREPORTITEM", "")));
        withConfig("UPDATE info_syn_base_conf SET connection_mode_id = 0 WHERE id = 9",
                "UPDATE info_syn_base_conf SET connection_mode_id = 1 WHERE id = 9",
                () -> assertEquals("WARN - 当前接口未配置连接方式！", error(test("WARD", ""))));
    }

    @Test
    void findingsOfUniquenessNotNullAllowableValuesAndTrailingSpaces() {
        // Adds a JSON deep copy of the second doctor with a duplicate empNo, a trailing space, a
        // disallowed department and no phone.
        JSONObject copy = JSON.parseObject(his.rows("doctors").getJSONObject(1).toJSONString());
        copy.put("empNo", "D001");
        copy.put("empName", "李四 ");
        copy.put("deptName", "外科");
        copy.remove("phone");
        his.rows("doctors").add(copy);

        String error = error(test("DOCTOR", "hospId=1"));

        assertTrue(error.contains("字段empNo有重复数据:\n重复值：D001,涉及记录[(empNo:D001),(empNo:D001)]"), error);
        assertTrue(error.contains("接口字段：deptName 值为：【外科】 ,但是该字段的允许值为[中医内科,针灸科]"), error);
        assertTrue(error.contains("接口字段：empName 值为：【李四 】,末尾带空格"), error);
        assertTrue(error.contains("接口字段：phone 值不能为空"), error);
        // Splitting on the header and subtracting one counts its occurrences; there is exactly
        // one, so all findings share one block.
        assertEquals(1, error.split("以下数据发生异常").length - 1);
    }
}
