/*
 * Unit tests for ConvertUtil's grouping of records by a key field. The row helper builds a
 * MyRecord from alternating key and value arguments. The second test puts a PATIENT_EMR
 * configuration into the shared GlobalConfig map and makes it the current one in DbConfigContainer
 * before calling the converter.
 */
package np.tcm.edc.collect.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.support.RestoresGlobalConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(RestoresGlobalConfig.class)
class ConvertUtilTest {

    /**
     * The arguments must come in pairs with String keys; an odd count makes keyValues[i + 1]
     * throw.
     */
    static MyRecord<String, Object> row(Object... keyValues) {
        MyRecord<String, Object> record = new MyRecord<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.set((String) keyValues[i], keyValues[i + 1]);
        }
        return record;
    }

    @Test
    void getKeyRecordKeepsTheFirstRecordOfAKeyAndSkipsMissingKeys() {
        MyRecord<String, Object> first = row("empNo", "7", "name", "a");
        // An ArrayList is used because List.of rejects null elements, and the null added next must
        // be skipped.
        List<MyRecord<String, Object>> records = new ArrayList<>(List.of(first, row("empNo", "7", "name", "b"), row("name", "c")));
        records.add(null);

        Map<String, MyRecord<String, Object>> byKey = ConvertUtil.getInst().getKeyRecord(records, "empNo");

        // The duplicate "7" and the record with no empNo are dropped, leaving one entry, which is
        // the first record itself.
        assertEquals(1, byKey.size());
        assertSame(first, byKey.get("7"));
    }

    @Test
    void getKeyFieldAliasValueComparesMappedFieldsAsText() {
        // Keys have the form attribute_TYPE and map to the local column; these three are the
        // fields that get compared.
        Map<String, String> localTypes = new LinkedHashMap<>();
        localTypes.put("name_STRING", "name");
        localTypes.put("visitDate_TIMESTAMP", "visit_date");
        localTypes.put("age_INT", "age");
        DbConfigDto dto = new DbConfigDto();
        dto.setSynType("PATIENT_EMR");
        dto.setLocalTypeColumn(localTypes);
        GlobalConfig.getInst().dbConfigDtoMap.put("PATIENT_EMR", dto);
        // Makes PATIENT_EMR the current configuration, so the mapping put above is the one in
        // effect for the call.
        DbConfigContainer.set("PATIENT_EMR");

        // Of the three rows, the blank emrId " " and the row E3 are not in the result, which keeps
        // only E1.
        Map<String, Map<String, Object>> byKey = ConvertUtil.getInst().getKeyFieldAliasValue(List.of(
                row("emrId", "E1", "id", "x1", "name", "", "visitDate", Timestamp.valueOf("2024-01-05 08:30:00"), "age", 40, "other", "o"),
                row("emrId", " ", "name", "b"),
                row("emrId", "E3", "other", "o")), "emrId", "id");

        Map<String, Object> values = byKey.get("E1");
        assertEquals(1, byKey.size());
        assertTrue(values.containsKey("name"));
        // The empty name is kept as a key but with a null value.
        assertNull(values.get("name"));
        // The Timestamp becomes text without its fractional part, and the int 40 becomes "40".
        assertEquals("2024-01-05 08:30:00", values.get("visitDate"));
        assertEquals("40", values.get("age"));
        // The id field named in the call and the key field are kept, while the unmapped "other" is
        // left out.
        assertEquals("x1", values.get("id"));
        assertEquals("E1", values.get("emrId"));
        assertFalse(values.containsKey("other"));
    }
}
