/*
 * Unit test of LisReportServiceImpl without Spring. It binds a LISREPORT configuration whose
 * column map ties reportId and reportTime to REPORT_ID and REPORT_TIME. It then injects an
 * AdapterStrategyFactory whose adapter returns three fixed rows. RestoresGlobalConfig removes the
 * binding and restores the config map after each test.
 */
package np.tcm.edc.transfer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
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
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Reports mapped by the column configuration and sorted by time, from an adapter whose rows are
 * given here.
 */
@ExtendWith(RestoresGlobalConfig.class)
class LisReportServiceTest {

    /**
     * Builds one adapter row keyed by the column names the configuration maps from.
     */
    static MyRecord<String, Object> row(String reportId, String time) {
        MyRecord<String, Object> record = new MyRecord<>();
        return record.set("REPORT_ID", reportId).set("REPORT_TIME", time);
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
            // Rows arrive in reverse time order with the timeless R3 first, so the expected R1,
            // R2, R3 answer needs all three reordered.
            return List.of(row("R3", null), row("R2", "2024-05-02 08:00:00"), row("R1", "2024-05-01 08:00:00"));
        }
    };

    LisReportServiceImpl service() {
        DbConfigDto dto = new DbConfigDto();
        dto.setSynType("LISREPORT");
        dto.setEntityInterfaceColumn(Map.of("reportId", "REPORT_ID", "reportTime", "REPORT_TIME"));
        GlobalConfig.getInst().dbConfigDtoMap.put("LISREPORT", dto);
        DbConfigContainer.set("LISREPORT");
        LisReportServiceImpl service = new LisReportServiceImpl();
        // The field is set by reflection because the service is built with new, outside Spring, so
        // nothing autowires it. The anonymous factory always returns this test's adapter.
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
        // REPORT_TIME text becomes a date. Comparing epoch milliseconds with Timestamp.valueOf,
        // which reads the text in the default time zone, checks the parsed instant exactly.
        assertEquals(Timestamp.valueOf("2024-05-01 08:00:00").getTime(), reports.get(0).getReportTime().getTime());
    }
}
