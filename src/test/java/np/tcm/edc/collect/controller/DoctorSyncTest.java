/*
 * Checks doctor sync into system_users: new doctors are inserted per hospital, changed ones are
 * updated only in the fields that changed, and an unchanged repeat leaves every row as it was. Two
 * tests swap the static InfoSynVar.defaultPassword array and put the configured one back in a
 * finally block, since that static value is shared with every later test in the JVM.
 */
package np.tcm.edc.collect.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.crypto.SecureUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.support.ServiceTest;

import org.junit.jupiter.api.Test;

class DoctorSyncTest extends ServiceTest {

    static final String SYNC = "/tcm-edc/collect/hospital/doctor/syncData";

    @Test
    void newDoctorsOfEachHospitalAreInsertedWithTheDefaultPassword() {
        Map<?, ?> answer = rest.getForObject(SYNC, Map.class);
        assertEquals(0, answer.get("code"));

        List<Map<String, Object>> users = rows("SELECT * FROM system_users ORDER BY username");
        assertEquals(3, users.size());
        Map<String, Object> d001 = users.get(0);
        assertEquals("D001", d001.get("username"));
        assertEquals("张三", d001.get("nickname"));
        assertEquals("中医内科", d001.get("dept_name"));
        // Under the configured setting the stored password equals the hutool MD5 hex of "123456".
        assertEquals(SecureUtil.md5("123456"), d001.get("password"));
        assertEquals("3", d001.get("user_type"));
        assertEquals("1", d001.get("HOSPITAL_ID"));
        // The id is a generated 32-character value, not the doctor's code.
        assertEquals(32, d001.get("id").toString().length());
        assertNotNull(d001.get("CREATE_TIME"));
        assertEquals("D101", users.get(2).get("username"));
        assertEquals("2", users.get(2).get("HOSPITAL_ID"));
    }

    @Test
    void thePasswordIsPlainUnlessTheThirdSettingIsOne() {
        String[] configured = InfoSynVar.defaultPassword;
        // Password, label and flag; with the flag "0" the password "abc" is stored as given, not
        // hashed.
        InfoSynVar.defaultPassword = new String[] {"abc", "默认密码", "0"};
        try {
            rest.getForObject(SYNC, Map.class);
        } finally {
            // Restoring in finally keeps the swapped value from leaking into other tests even when
            // the call throws.
            InfoSynVar.defaultPassword = configured;
        }
        assertEquals(List.of("abc"), jdbc.queryForList("SELECT DISTINCT password FROM system_users", String.class));
    }

    @Test
    void withoutADefaultPasswordNewDoctorsAreInsertedWithNone() {
        String[] configured = InfoSynVar.defaultPassword;
        // With no setting at all, each of the 3 new doctors is inserted with a NULL password.
        InfoSynVar.defaultPassword = null;
        try {
            rest.getForObject(SYNC, Map.class);
        } finally {
            InfoSynVar.defaultPassword = configured;
        }
        assertEquals(3, rows("SELECT * FROM system_users WHERE password IS NULL").size());
    }

    @Test
    void aChangedDoctorIsUpdatedInItsChangedFieldsOnlyAndARepeatedCallChangesNothing() throws Exception {
        rest.getForObject(SYNC, Map.class);
        List<Map<String, Object>> before = rows("SELECT * FROM system_users ORDER BY username");
        // Waits over a second so that a rewrite of UPDATE_TIME comes out strictly later even if
        // times are kept to the second.
        Thread.sleep(1100);

        his.rows("doctors").getJSONObject(0).put("phone", "13900000009");
        rest.getForObject(SYNC, Map.class);
        List<Map<String, Object>> updated = rows("SELECT * FROM system_users ORDER BY username");
        // The second wait means that if the repeat call rewrote a row, its UPDATE_TIME would
        // differ and the equality below would fail.
        Thread.sleep(1100);
        rest.getForObject(SYNC, Map.class);
        assertEquals(updated, rows("SELECT * FROM system_users ORDER BY username"));

        Map<String, Object> d001 = updated.get(0);
        assertEquals("13900000009", d001.get("mobile"));
        assertTrue(((Date) d001.get("UPDATE_TIME")).after((Date) before.get(0).get("UPDATE_TIME")));
        // Putting back the old mobile and UPDATE_TIME must make the rows equal again, which proves
        // that no other column changed.
        d001.put("mobile", before.get(0).get("mobile"));
        d001.put("UPDATE_TIME", before.get(0).get("UPDATE_TIME"));
        assertEquals(before, updated);
    }
}
