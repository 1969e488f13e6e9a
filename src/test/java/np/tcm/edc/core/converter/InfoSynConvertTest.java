/*
 * Checks InfoSynConvert, which turns an InfoSynConfig built from base, connection-mode and field
 * settings into a DbConfigDto. The REST case checks connection settings, defaults, the field-name
 * maps and value matches, and the db case checks that the pool alias and the connection details
 * are carried over. The helpers build mode details as key-value pairs and field settings whose
 * interface and local types are the same.
 */
package np.tcm.edc.core.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.DBConnectConfigDto;
import np.tcm.edc.core.dto.connect.RestConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.RestInterfaceInfoConfigDto;
import np.tcm.edc.enums.InfoSynType;

import org.junit.jupiter.api.Test;

class InfoSynConvertTest {

    static ConnModeDetails modeDetail(String key, String value) {
        ConnModeDetails detail = new ConnModeDetails();
        detail.setConfKey(key);
        detail.setConfValue(value);
        return detail;
    }

    static InfoSynDataConf column(String attribute, String interfaceColumn, String localColumn, String type) {
        InfoSynDataConf conf = new InfoSynDataConf();
        conf.setEntityAttribute(attribute);
        conf.setInterfaceColumn(interfaceColumn);
        conf.setLocalColumn(localColumn);
        conf.setInterfaceColumnType(type);
        // One type is used for both sides, so the local-type key below is attribute_TYPE with that
        // type.
        conf.setLocalColumnType(type);
        return conf;
    }

    @Test
    void restConfigurationBecomesTheRestSettingsAndFieldMappings() {
        InfoSynBaseConf base = new InfoSynBaseConf();
        base.setSynType(InfoSynType.DOCTOR);
        base.setInterfaceName("doctors");
        base.setInterfaceType("rest");
        base.setIsUseJob(1);
        base.setJobCron("0 0 1 * * ?");
        InfoSynBaseDetails method = new InfoSynBaseDetails();
        method.setConfKey("restRequestMethod");
        method.setConfValue("POST");
        base.setDetails(List.of(method));
        ConnModeConf mode = new ConnModeConf();
        mode.setId(3);
        mode.setConnectionType("rest");
        // Only the URL and the read timeout are given, so the connection timeout falls back to the
        // 5000 asserted below.
        mode.setDetails(List.of(modeDetail("restUrl", "http://127.0.0.1:1/his"), modeDetail("restReadTimeout", "700")));
        InfoSynDataConf name = column("empName", "name", "nickname", "STRING");
        InfoSynDataMatchConf match = new InfoSynDataMatchConf();
        match.setInterfaceData("M");
        match.setLocalData("1");
        name.setMatchConfs(List.of(match));
        // A field with a null local column is kept in the interface map but left out of the local
        // map.
        InfoSynDataConf diagList = column("diagList", "diagList", null, "STRING");

        DbConfigDto dto = InfoSynConvert.getInstance().convertInfoSynConfigToDbConfigDto(
                InfoSynConfig.builder().baseConf(base).modeConf(mode).dataConfList(List.of(name, diagList)).build());

        assertEquals("DOCTOR", dto.getSynType());
        assertEquals(1, dto.getIsUseJob());
        assertEquals(InfoSynType.DOCTOR.getLocalTableName(), dto.getLocalTableName());
        RestConnectConfigDto connect = assertInstanceOf(RestConnectConfigDto.class, dto.getConnectConfig());
        assertEquals("http://127.0.0.1:1/his", connect.getRestUrl());
        assertEquals(700, connect.getRestReadTimeout());
        assertEquals(5000, connect.getRestConnectionTimeout());
        assertEquals("POST", assertInstanceOf(RestInterfaceInfoConfigDto.class, dto.getInterfaceInfoConfig()).getRestRequestMethod());
        assertEquals("name", dto.getEntityInterfaceColumn().get("empName"));
        assertEquals("diagList", dto.getEntityInterfaceColumn().get("diagList"));
        assertEquals("nickname", dto.getEntityLocalColumn().get("empName"));
        assertFalse(dto.getEntityLocalColumn().containsKey("diagList"));
        // The local-type map is keyed by the attribute and its type, here empName_STRING, and maps
        // to the local column.
        assertEquals("nickname", dto.getLocalTypeColumn().get("empName_STRING"));
        // The match settings are carried into the column configs, here M matched to 1.
        assertEquals("1", dto.getColumnConfigs().get(0).getMatchConfigs().get(0).getLocalData());
    }

    @Test
    void dbConfigurationNamesItsPoolByAlias() {
        InfoSynBaseConf base = new InfoSynBaseConf();
        base.setSynType(InfoSynType.HERB_LIB);
        base.setInterfaceType("view");
        ConnModeConf mode = new ConnModeConf();
        mode.setId(5);
        mode.setConnectionType("db");
        // The keys username and driverClassName fill the user name and driver class, and maxActive
        // is parsed to the int 7.
        mode.setDetails(List.of(modeDetail("alias", "his"), modeDetail("url", "jdbc:mariadb://127.0.0.1/his"),
                modeDetail("username", "reader"), modeDetail("driverClassName", "org.mariadb.jdbc.Driver"),
                modeDetail("maxActive", "7")));

        DbConfigDto dto = InfoSynConvert.getInstance().convertInfoSynConfigToDbConfigDto(
                InfoSynConfig.builder().baseConf(base).modeConf(mode).build());

        DBConnectConfigDto connect = assertInstanceOf(DBConnectConfigDto.class, dto.getConnectConfig());
        // The alias is set on both the DbConfigDto and its connection.
        assertEquals("his", dto.getAlias());
        assertEquals("his", connect.getAlias());
        assertEquals("reader", connect.getUserName());
        assertEquals("org.mariadb.jdbc.Driver", connect.getDriverClass());
        assertEquals(7, connect.getMaxActive());
        assertEquals("db", connect.getConnectionType());
        // The interface type comes from the base setting, not from the connection mode.
        assertEquals("view", dto.getInterfaceInfoConfig().getInterfaceType());
    }
}
