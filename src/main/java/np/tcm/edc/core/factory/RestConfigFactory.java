/*
 * Produces the REST connection and interface DTOs from stored configuration, reading each setting
 * by key from the details of a ConnModeConf or of an InfoSynConfig's base configuration. Timeouts,
 * request method and response format are applied only when they carry a usable value, so the DTO's
 * initial values act as fallbacks for them. Every other key is copied as read.
 */
package np.tcm.edc.core.factory;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.connect.RestConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.RestInterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;

public class RestConfigFactory extends ConfigFactory {

    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        RestConnectConfigDto dto = new RestConnectConfigDto();
        dto.setId(connectConfig.getId());
        dto.setConnectionType(connectConfig.getConnectionType());
        dto.setRestUrl(getString(connectConfig.getDetails(), "restUrl"));
        // Only a positive timeout is applied. For example, 3000 is set as is, while 0 or -1 leaves
        // the DTO's initial connection timeout untouched.
        int connectionTimeout = getInt(connectConfig.getDetails(), "restConnectionTimeout");
        if (connectionTimeout > 0) {
            dto.setRestConnectionTimeout(connectionTimeout);
        }
        // The read timeout follows the same rule: a value of zero or below is not applied.
        int readTimeout = getInt(connectConfig.getDetails(), "restReadTimeout");
        if (readTimeout > 0) {
            dto.setRestReadTimeout(readTimeout);
        }
        dto.setRestCertPath(getString(connectConfig.getDetails(), "restCertPath"));
        dto.setRestCertPassword(getString(connectConfig.getDetails(), "restCertPassword"));
        return dto;
    }

    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        RestInterfaceInfoConfigDto dto = new RestInterfaceInfoConfigDto();
        dto.setInterfaceName(isc.getBaseConf().getInterfaceName());
        dto.setInterfaceType(isc.getBaseConf().getInterfaceType());
        dto.setXmlDataIsValueInAttr(getString(isc.getBaseConf().getDetails(), "restXmlDataIsValueInAttr"));
        // Request method and response format keep the DTO's initial values when the stored string
        // is null or empty.
        String requestMethod = getString(isc.getBaseConf().getDetails(), "restRequestMethod");
        if (StringUtils.isNotEmpty(requestMethod)) {
            dto.setRestRequestMethod(requestMethod);
        }
        String responseDataFormat = getString(isc.getBaseConf().getDetails(), "restResponseDataFormat");
        if (StringUtils.isNotEmpty(responseDataFormat)) {
            dto.setRestResponseDataFormat(responseDataFormat);
        }
        // Content type, message header and the data-node settings are copied even when empty,
        // unlike the two guarded strings above.
        dto.setRestContentType(getString(isc.getBaseConf().getDetails(), "restContentType"));
        // This flag is read through getBoolean, whereas the other interface settings are read as
        // strings.
        dto.setRestHttpsIgnoreSsl(getBoolean(isc.getBaseConf().getDetails(), "restHttpsIgnoreSsl"));
        dto.setRestMessageHeader(getString(isc.getBaseConf().getDetails(), "restMessageHeader"));
        dto.setRestDataNodes(getString(isc.getBaseConf().getDetails(), "restDataNodes"));
        dto.setRestDataJsonWithXmlNode(getString(isc.getBaseConf().getDetails(), "restDataJsonWithXmlNode"));
        return dto;
    }
}
