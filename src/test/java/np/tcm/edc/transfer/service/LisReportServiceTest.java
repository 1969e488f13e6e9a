package np.tcm.edc.transfer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.support.RestoresGlobalConfig;
import np.tcm.edc.core.factory.AdapterStrategyFactory;
import np.tcm.edc.core.service.third.Adapter;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.tcm.edc.transfer.api.hospital.dto.req.PatientParam;
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.tcm.edc.transfer.api.hospital.dto.resp.LabFindingRes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Reports mapped by the column configuration, sorted, or grouped with their findings, from an
 * adapter whose rows are given here.
 */
@ExtendWith(RestoresGlobalConfig.class)
class LisReportServiceTest {

    static MyRecord<String, Object> row(String reportId, String time, String item) {
        MyRecord<String, Object> record = new MyRecord<>();
        return record.set("REPORT_ID", reportId).set("REPORT_TIME", time).set("ITEM_NAME", item);
    }

    final Adapter adapter = new Adapter() {
        @Override
        public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
            return null;
        }

        @Override
        public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String singleId, String mrn, Date startTime, Date endTime, int serveType) {
            return null;
        }

        @Override
        public List<MyRecord<String, Object>> listLisReport(String singleId, String mrn, int serveType) {
            return List.of(row("R3", null, null), row("R2", "2024-05-02 08:00:00", null), row("R1", "2024-05-01 08:00:00", null));
        }

        @Override
        public List<MyRecord<String, Object>> listLisReportAndDetail(String singleId, String mrn, int serveType) {
            return List.of(row("R1", "2024-05-01 08:00:00", "WBC"), row("R1", "2024-05-01 08:00:00", "RBC"), row("R2", "2024-05-02 08:00:00", "GLU"));
        }
    };

    LisReportServiceImpl service() {
        DbConfigDto dto = new DbConfigDto();
        dto.setSynType("LISREPORT");
        dto.setEntityInterfaceColumn(Map.of("reportId", "REPORT_ID", "reportTime", "REPORT_TIME", "itemName", "ITEM_NAME"));
        GlobalConfig.getInst().dbConfigDtoMap.put("LISREPORT", dto);
        DbConfigContainer.set("LISREPORT");
        LisReportServiceImpl service = new LisReportServiceImpl();
        ReflectionTestUtils.setField(service, "adapterStrategyFactory", new AdapterStrategyFactory() {
            @Override
            public Adapter getAdapter() {
                return adapter;
            }
        });
        return service;
    }

    @Test
    void reportsAreSortedByTimeWithTimelessOnesLast() {
        List<ClinicalReportRes> reports = service().listLisReport("P1", "M1", 1);

        assertEquals(List.of("R1", "R2", "R3"), reports.stream().map(ClinicalReportRes::getReportId).toList());
        assertEquals(Timestamp.valueOf("2024-05-01 08:00:00").getTime(), reports.get(0).getReportTime().getTime());
    }

    @Test
    void reportsWithDetailsCarryTheFindingsOfTheirRows() {
        PatientParam param = new PatientParam();
        List<ClinicalReportRes> reports = service().listLisReportAndDetail(param);
        reports.sort(Comparator.comparing(ClinicalReportRes::getReportId));

        assertEquals(2, reports.size());
        assertEquals(List.of("WBC", "RBC"), reports.get(0).getLisDetailList().stream().map(LabFindingRes::getItemName).toList());
        assertEquals("R1", reports.get(0).getLisDetailList().get(0).getReportId());
        assertNull(reports.get(0).getLabFindingRes());
        assertTrue(reports.get(1).getHaveDetailsFlag());
        assertEquals(List.of(), service().getLabFinding(" ".trim()));
    }
}
