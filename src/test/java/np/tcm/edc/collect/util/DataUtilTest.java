package np.tcm.edc.collect.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.core.dto.ColumnMatchDto;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.support.RestoresGlobalConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(RestoresGlobalConfig.class)
class DataUtilTest {

    static ColumnConfigDto column(String attribute, String type) {
        ColumnConfigDto column = new ColumnConfigDto();
        column.setEntityAttribute(attribute);
        column.setInterfaceColumnType(type);
        return column;
    }

    @Test
    void dealHisRecordsAppliesDefaultsMatchesAndControlCharacterFilter() {
        ColumnConfigDto age = column("age", "INT");
        age.setIsDefault(1);
        age.setDefaultValue("18");
        ColumnConfigDto sex = column("sex", "STRING");
        ColumnMatchDto male = new ColumnMatchDto();
        male.setInterfaceData("M");
        male.setLocalData("0");
        sex.setMatchConfigs(List.of(male));
        ColumnConfigDto name = column("name", "STRING");
        name.setIsFilterSpecialCharactor(1);
        ColumnConfigDto note = column("note", "STRING");
        DbConfigDto dto = new DbConfigDto();
        dto.setSynType("DOCTOR");
        dto.setColumnConfigs(List.of(age, sex, name, note));
        GlobalConfig.getInst().dbConfigDtoMap.put("DOCTOR", dto);
        DbConfigContainer.set("DOCTOR");

        MyRecord<String, Object> record = new MyRecord<>();
        record.set("age", " ").set("sex", "M").set("name", "Li\u0001Ming").set("note", "").set("other", "kept");
        MyRecord<String, Object> female = new MyRecord<>();
        female.set("sex", "F");
        DataUtil.dealHisRecords(List.of(record, female));

        assertEquals(18, record.get("age"));
        assertEquals("0", record.get("sex"));
        assertEquals("Li?Ming", record.get("name"));
        assertNull(record.get("note"));
        assertEquals("kept", record.get("other"));
        assertEquals("F", female.get("sex"));
    }
}
