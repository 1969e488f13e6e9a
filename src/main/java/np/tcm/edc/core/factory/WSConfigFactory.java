/*
 * Fills the web-service variants of the connection and interface DTOs from key-value details on
 * stored configuration records. It follows the same pattern as the REST factory: identity fields
 * are copied directly, and a positive timeout or access type overrides the DTO's initial value. A
 * non-empty response format overrides it in the same way, and the remaining keys are copied as
 * read.
 */
package np.tcm.edc.core.factory;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.connect.WSConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;

public class WSConfigFactory extends ConfigFactory {

    @Override
    public ConnectConfigDto createConnectConfig(ConnModeConf connectConfig) {
        WSConnectConfigDto dto = new WSConnectConfigDto();
        dto.setId(connectConfig.getId());
        dto.setConnectionType(connectConfig.getConnectionType());
        dto.setWebServiceAddress(getString(connectConfig.getDetails(), "webServiceAddress"));
        // Timeouts of 0 or less are ignored. For example, a stored 0 keeps the DTO's initial
        // connect timeout, while 5000 replaces it; the read timeout below is handled the same way.
        int connectionTimeout = getInt(connectConfig.getDetails(), "webServiceConnectionTimeout");
        if (connectionTimeout > 0) {
            dto.setWebServiceConnectionTimeout(connectionTimeout);
        }
        int readTimeout = getInt(connectConfig.getDetails(), "webServiceReadTimeout");
        if (readTimeout > 0) {
            dto.setWebServiceReadTimeout(readTimeout);
        }
        return dto;
    }

    @Override
    public InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc) {
        WSInterfaceInfoConfigDto dto = new WSInterfaceInfoConfigDto();
        dto.setInterfaceName(isc.getBaseConf().getInterfaceName());
        dto.setInterfaceType(isc.getBaseConf().getInterfaceType());
        dto.setXmlDataIsValueInAttr(getString(isc.getBaseConf().getDetails(), "webServiceXmlDataIsValueInAttr"));
        // Access type is treated like the timeouts: only a value above zero, such as 1, is set,
        // and 0 or a negative value leaves the DTO's initial access type.
        int accessType = getInt(isc.getBaseConf().getDetails(), "webServiceAccessType");
        if (accessType > 0) {
            dto.setWebServiceAccessType(accessType);
        }
        String responseDataFormat = getString(isc.getBaseConf().getDetails(), "webServiceResponseDataFormat");
        if (StringUtils.isNotEmpty(responseDataFormat)) {
            dto.setWebServiceResponseDataFormat(responseDataFormat);
        }
        // Root and data node settings are copied unconditionally, including empty values.
        dto.setWebServiceRootNodes(getString(isc.getBaseConf().getDetails(), "webServiceRootNodes"));
        dto.setWebServiceDataNodes(getString(isc.getBaseConf().getDetails(), "webServiceDataNodes"));
        return dto;
    }
}
