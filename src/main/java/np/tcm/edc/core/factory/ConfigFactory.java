package np.tcm.edc.core.factory;

import cn.hutool.core.bean.BeanUtil;

import java.util.List;

import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.core.dto.connect.ConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the connection and interface settings of one connection type from key/value detail rows
 * (ConnModeDetails or InfoSynBaseDetails, read by their confKey and confValue).
 */
public abstract class ConfigFactory {

    public abstract ConnectConfigDto createConnectConfig(ConnModeConf connectConfig);

    public abstract InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc);

    /**
     * The value of key, or null when the key is missing.
     */
    protected String getString(List<?> details, String key) {
        // A null list gives null, the same as a missing key.
        if (details == null) {
            return null;
        }
        for (Object detail : details) {
            // The first row with the key wins. The key must not be null.
            if (key.equals(BeanUtil.getProperty(detail, "confKey"))) {
                return BeanUtil.getProperty(detail, "confValue");
            }
        }
        return null;
    }

    /**
     * The value of key as a number, or 0 when it is missing or not a number.
     */
    protected int getInt(List<?> details, String key) {
        String value = getString(details, key);
        // "-5" is not numeric and gives 0. "3000000000" is numeric but above the int range, so it
        // throws NumberFormatException.
        return StringUtils.isNumeric(value) ? Integer.parseInt(value) : 0;
    }

    protected boolean getBoolean(List<?> details, String key) {
        // Only exactly "true" counts, so "TRUE" or "1" give false.
        return "true".equals(getString(details, key));
    }
}
