/*
 * Builds the message-queue flavour of the two configuration DTOs from stored records. Connection
 * settings come from a ConnModeConf, and per-interface settings come from the base configuration
 * held by an InfoSynConfig. Each value is pulled by key from the record's details through the
 * getString and getInt helpers inherited from ConfigFactory. A key that is absent here, or spelt
 * differently from the stored one, leaves that field with whatever those helpers return for it.
 */
package np.tcm.edc.core.factory;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.connect.MQConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.MQInterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;

public class MQConfigFactory extends ConfigFactory {

    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        // Id and connection type are copied straight from the record. Every other field is looked
        // up by its own key, and getDetails() is called again for each lookup.
        MQConnectConfigDto dto = new MQConnectConfigDto();
        dto.setId(connectConfig.getId());
        dto.setConnectionType(connectConfig.getConnectionType());
        dto.setMqVersion(getString(connectConfig.getDetails(), "mqVersion"));
        dto.setMqGateKeeper(getString(connectConfig.getDetails(), "mqGateKeeper"));
        dto.setMqWaitInterval(getInt(connectConfig.getDetails(), "mqWaitInterval"));
        dto.setMqSysFlag(getString(connectConfig.getDetails(), "mqSysFlag"));
        dto.setMqUserName(getString(connectConfig.getDetails(), "mqUserName"));
        dto.setMqPassword(getString(connectConfig.getDetails(), "mqPassword"));
        dto.setMqSourceSysCode(getString(connectConfig.getDetails(), "mqSourceSysCode"));
        dto.setMqTargetSysCode(getString(connectConfig.getDetails(), "mqTargetSysCode"));
        return dto;
    }

    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        MQInterfaceInfoConfigDto dto = new MQInterfaceInfoConfigDto();
        dto.setInterfaceName(isc.getBaseConf().getInterfaceName());
        dto.setInterfaceType(isc.getBaseConf().getInterfaceType());
        // The coat-node XPath, data-nodes XPath and SQL version are set only when non-null and
        // non-empty, so a blank entry keeps the DTO's initial value rather than overwriting it
        // with an empty string.
        String coatNodeXPath = getString(isc.getBaseConf().getDetails(), "mqCoatNodeXPath");
        if (StringUtils.isNotEmpty(coatNodeXPath)) {
            dto.setMqCoatNodeXPath(coatNodeXPath);
        }
        String dataNodesXPath = getString(isc.getBaseConf().getDetails(), "mqDataNodesXPath");
        if (StringUtils.isNotEmpty(dataNodesXPath)) {
            dto.setMqDataNodesXPath(dataNodesXPath);
        }
        String sqlVersion = getString(isc.getBaseConf().getDetails(), "mqSQLVersion");
        if (StringUtils.isNotEmpty(sqlVersion)) {
            dto.setMqSQLVersion(sqlVersion);
        }
        // Channel and order number are copied as read, with no emptiness check, so an empty stored
        // value does reach the DTO.
        dto.setMqChannel(getString(isc.getBaseConf().getDetails(), "mqChannel"));
        dto.setMqOrderNo(getString(isc.getBaseConf().getDetails(), "mqOrderNo"));
        return dto;
    }
}
