/*
 * Base for tests that run the whole Spring Boot application on a random port. Before each test it
 * starts HisStandIn on port 18091 from the data file and empties the local tables; after each test
 * it stops that server. Every test therefore sees the same HIS rows and none of the local rows
 * left by another test. Subclasses call the service through rest and read tables through rows.
 */
package np.tcm.edc.support;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import standin.HisStandIn;

/**
 * The started service on the sample configuration, with a fresh HIS stand-in on its port and
 * empty local tables for each test.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ServiceTest {

    protected HisStandIn his;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void freshHisAndLocalTables() {
        try {
            his = HisStandIn.start(18091, Paths.get("stubs/his-data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String table : List.of("system_users", "medical_case_record", "medical_case_diag_info",
                "medical_dictionary", "prescription_lib", "herb_lib", "emr_lib")) {
            jdbc.update("DELETE FROM " + table);
        }
    }

    @AfterEach
    void stopHis() {
        // Stopping releases port 18091 so the next test's start can bind it again; otherwise that
        // bind would fail.
        his.stop();
    }

    protected List<Map<String, Object>> rows(String sql, Object... args) {
        return jdbc.queryForList(sql, args);
    }
}
