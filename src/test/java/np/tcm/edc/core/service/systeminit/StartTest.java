/*
 * Before the context starts, the @BeforeAll method edits the configuration tables through plain
 * JDBC, empties system_users and starts HisStandIn on port 18091, the gatekeeper port that the MQ
 * configuration points at. The single test then checks the loaded configuration, the registered
 * "his" pool, the two job log lines, and the users that the two-second DOCTOR job writes. The
 * @AfterAll method puts the configuration rows back, stops the server, and has the captured
 * SystemInitService load the configuration again. @DirtiesContext keeps this context, with its
 * changed jobs, from being reused.
 */
package np.tcm.edc.core.service.systeminit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.baomidou.dynamic.datasource.DynamicRoutingDataSource;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.core.container.GlobalConfig;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;

import standin.HisStandIn;

/**
 * Starts the application on the sample configuration, with EMR_LIB scheduled on the db connection
 * so that its pool is added at start, and DOCTOR on a two-second cron with the HIS stand-in up.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "test.context=start")
@DirtiesContext
class StartTest {

    /**
     * These helpers use this URL directly, outside the application's data sources.
     */
    static final String DB = "jdbc:mariadb://127.0.0.1:3306/tcm_edc?user=root";

    @Autowired
    DynamicRoutingDataSource dynamicRoutingDataSource;

    @Autowired
    SystemInitService systemInitService;

    /** This context's service, to load the restored configuration again for the tests after. */
    static SystemInitService loader;

    static void execute(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB); Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    static HisStandIn his;

    @BeforeAll
    static void scheduleJobs() throws Exception {
        execute("UPDATE info_syn_base_conf SET connection_mode_id = 2, interface_type = 'view', is_use_job = 1 WHERE syn_type = 'EMR_LIB'");
        execute("UPDATE info_syn_base_conf SET job_cron = '*/2 * * * * ?' WHERE syn_type = 'DOCTOR'");
        execute("DELETE FROM system_users");
        his = HisStandIn.start(18091, Paths.get("stubs/his-data.json"));
    }

    @AfterAll
    static void restore() throws Exception {
        execute("UPDATE info_syn_base_conf SET connection_mode_id = 1, interface_type = 'rest', is_use_job = 0 WHERE syn_type = 'EMR_LIB'");
        execute("UPDATE info_syn_base_conf SET job_cron = '0 0 2 * * ?' WHERE syn_type = 'DOCTOR'");
        his.stop();
        // loader stays null if the test stopped before setting it, and then no reload is
        // attempted.
        if (loader != null) {
            loader.initConfInfo();
        }
    }

    static int count(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql)) {
            // Reads only the first row, so the query must return one row such as a COUNT.
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void startLoadsTheConfigurationRegistersTheDbPoolAndSchedulesTheJobs(CapturedOutput output) throws Exception {
        loader = systemInitService;
        Set<String> configured = new HashSet<>();
        try (Connection connection = DriverManager.getConnection(DB); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT syn_type FROM info_syn_base_conf")) {
            while (rs.next()) {
                configured.add(rs.getString(1));
            }
        }
        // The loaded map has exactly the syn types found in the table, no more and no fewer.
        assertEquals(configured, GlobalConfig.getInst().dbConfigDtoMap.keySet());
        assertEquals("view", GlobalConfig.getInst().dbConfigDtoMap.get("EMR_LIB").getInterfaceInfoConfig().getInterfaceType());

        assertEquals("123456", InfoSynVar.defaultPassword[0]);
        assertEquals(500, InfoSynVar.splitBatchSize);
        assertEquals("0~4^^2^^3^^1^^2|5~9^^1^^2^^3", InfoSynVar.updateOutPatientStartRule[0]);
        assertTrue(InfoSynConfigAll.hisInStatus.contains("在院"));
        assertEquals(2, InfoSynConfigAll.hospitalList.size());
        assertTrue(GlobalConfig.LIS_REPORT_ALL_FLAG);

        // The db connection set for EMR_LIB registers a Druid pool named his at start.
        DruidDataSource his = assertInstanceOf(DruidDataSource.class, dynamicRoutingDataSource.getDataSources().get("his"));
        assertEquals("jdbc:mariadb://127.0.0.1:3306/tcm_his", his.getUrl());

        // EMR_LIB's job is loaded because is_use_job was set to 1 above.
        assertTrue(output.getOut().contains("loaded job named [np.tcm.edc.collect.service.job.HospitalEmrLibDumpJob], cron[0 50 2 * * ?]"));
        assertTrue(output.getOut().contains("loaded job named [np.tcm.edc.collect.service.job.HospitalDoctorDumpJob], cron[*/2 * * * * ?]"));
        // Polls up to 100 times at 100 ms, about 10 seconds, until a DOCTOR run is logged.
        for (int i = 0; i < 100 && !output.getOut().contains("DOCTOR已执行次数："); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getOut().contains("start-job, named[np.tcm.edc.collect.service.job.HospitalDoctorDumpJob]"));
        // system_users was emptied above, so its 3 rows come from the scheduled job.
        assertEquals(3, count("SELECT COUNT(*) FROM system_users"));
    }
}
