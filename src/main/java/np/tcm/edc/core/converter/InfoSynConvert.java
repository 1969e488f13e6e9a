/*
 * Builds one DbConfigDto from a sync type's configuration rows. Base settings are copied, with 0
 * for unset flags. The connection type picks a factory that builds the connection and interface
 * settings, or a db connection is filled from its detail rows. Every field-mapping row becomes a
 * ColumnConfigDto and also feeds four lookup maps, keyed by entity attribute or by
 * "attribute_TYPE".
 */
package np.tcm.edc.core.converter;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.collect.util.DataUtil;
import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.core.dto.ColumnMatchDto;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.DBConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.core.factory.ConfigFactory;
import np.tcm.edc.core.factory.MQConfigFactory;
import np.tcm.edc.core.factory.RestConfigFactory;
import np.tcm.edc.core.factory.WSConfigFactory;

/**
 * Turns the configuration rows of one sync type (base conf, connection mode and field mappings)
 * into its DbConfigDto.
 */
public class InfoSynConvert {

    private static final InfoSynConvert INSTANCE = new InfoSynConvert();

    /**
     * Connection types are matched exactly, so "WS" finds no factory and falls to the branch
     * below.
     */
    private static final Map<String, ConfigFactory> FACTORIES = Map.of(
            "rest", new RestConfigFactory(), "ws", new WSConfigFactory(), "mq", new MQConfigFactory());

    private InfoSynConvert() {
    }

    public static InfoSynConvert getInstance() {
        return INSTANCE;
    }

    public DbConfigDto convertInfoSynConfigToDbConfigDto(InfoSynConfig config) {
        InfoSynBaseConf baseConf = config.getBaseConf();
        ConnModeConf modeConf = config.getModeConf();
        DbConfigDto dto = new DbConfigDto();
        dto.setSynType(baseConf.getSynType().name());
        // The DTO field is an int, so a null flag becomes 0 instead of failing on unboxing.
        dto.setIsUseJob(baseConf.getIsUseJob() == null ? 0 : baseConf.getIsUseJob());
        dto.setJobClass(baseConf.getJobClass());
        dto.setJobCron(baseConf.getJobCron());
        dto.setDataAcquireType(baseConf.getDataAcquireType() == null ? 0 : baseConf.getDataAcquireType());
        // Null for types that declare no local table, such as TRANSFER.
        dto.setLocalTableName(baseConf.getSynType().getLocalTableName());

        ConfigFactory factory = modeConf == null ? null : FACTORIES.get(modeConf.getConnectionType());
        if (factory != null) {
            dto.setConnectConfig(factory.createConnectConfig(modeConf));
            dto.setInterfaceInfoConfig(factory.createInterfaceInfoConfig(config));
        } else {
            // Without a factory, the interface settings are only the name and type from the base
            // row.
            dto.setInterfaceInfoConfig(new InterfaceInfoConfigDto()
                    .setInterfaceName(baseConf.getInterfaceName())
                    .setInterfaceType(baseConf.getInterfaceType()));
            // Only "db" gets a connection here; any other type, or no mode row, leaves
            // connectConfig and alias unset.
            if (modeConf != null && "db".equals(modeConf.getConnectionType())) {
                DBConnectConfigDto connectConfig = createDbConnectConfig(modeConf, baseConf);
                dto.setConnectConfig(connectConfig);
                // The alias names the data source, so it is also copied onto the DTO where callers
                // can read it.
                dto.setAlias(connectConfig.getAlias());
            }
        }

        List<ColumnConfigDto> columnConfigs = new ArrayList<>();
        // Linked maps keep the order of the mapping rows.
        Map<String, String> entityInterfaceColumn = new LinkedHashMap<>();
        Map<String, String> entityLocalColumn = new LinkedHashMap<>();
        Map<String, String> interfaceTypeColumn = new LinkedHashMap<>();
        Map<String, String> localTypeColumn = new LinkedHashMap<>();
        if (config.getDataConfList() != null) {
            for (InfoSynDataConf dataConf : config.getDataConfList()) {
                // Copies the properties with matching names; ignoreNullValue leaves a default in
                // place where the row holds null.
                ColumnConfigDto column = BeanUtil.toBean(dataConf, ColumnConfigDto.class, CopyOptions.create().ignoreNullValue());
                if (dataConf.getMatchConfs() != null) {
                    column.setMatchConfigs(BeanUtil.copyToList(dataConf.getMatchConfs(), ColumnMatchDto.class));
                }
                columnConfigs.add(column);
                String alias = column.getEntityAttribute();
                // A row with no interface column stays in columnConfigs but enters neither
                // interface map.
                if (StrUtil.isNotEmpty(column.getInterfaceColumn())) {
                    entityInterfaceColumn.put(alias, column.getInterfaceColumn());
                    // Alias patientName, type STRING and column PAT_NAME give the key
                    // "patientName_STRING"; a null type gives "patientName_null". A repeated alias
                    // overwrites the earlier entry in these maps.
                    interfaceTypeColumn.put(alias + "_" + column.getInterfaceColumnType(), column.getInterfaceColumn());
                }
                if (StrUtil.isNotEmpty(column.getLocalColumn())) {
                    entityLocalColumn.put(alias, column.getLocalColumn());
                    localTypeColumn.put(alias + "_" + column.getLocalColumnType(), column.getLocalColumn());
                }
            }
        }
        dto.setColumnConfigs(columnConfigs);
        dto.setEntityInterfaceColumn(entityInterfaceColumn);
        dto.setEntityLocalColumn(entityLocalColumn);
        dto.setInterfaceTypeColumn(interfaceTypeColumn);
        dto.setLocalTypeColumn(localTypeColumn);
        return dto;
    }

    /**
     * Reads the pool settings from the connection details by field name; the JDBC driver is
     * driverClassName and the user name username.
     */
    private DBConnectConfigDto createDbConnectConfig(ConnModeConf modeConf, InfoSynBaseConf baseConf) {
        // A repeated confKey keeps its last value.
        Map<String, String> details = new HashMap<>();
        if (modeConf.getDetails() != null) {
            for (ConnModeDetails detail : modeConf.getDetails()) {
                details.put(detail.getConfKey(), detail.getConfValue());
            }
        }
        // With errors ignored, a value that won't convert is skipped and its field keeps its
        // default.
        DBConnectConfigDto connectConfig = BeanUtil.fillBeanWithMap(details, new DBConnectConfigDto(), true);
        connectConfig.setId(modeConf.getId());
        connectConfig.setConnectionType(modeConf.getConnectionType());
        // These detail keys don't match the field names driverClass and userName, so they are set
        // by hand.
        connectConfig.setDriverClass(details.get("driverClassName"));
        connectConfig.setUserName(details.get("username"));
        connectConfig.setDbType(DataUtil.getDbType(modeConf, baseConf));
        return connectConfig;
    }
}
