package np.tcm.edc.core.factory;

import jakarta.annotation.Resource;

import java.util.Map;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.service.third.Adapter;

import org.springframework.stereotype.Component;

/**
 * Picks the Adapter bean for the connection type of the configuration bound to the call: the bean
 * named after the type, e.g. mqAdapterImpl for mq.
 */
@Component
public class AdapterStrategyFactory {

    @Resource
    private Map<String, Adapter> adapters;

    public Adapter getAdapter() {
        // Null when no bean has that name. Throws NullPointerException when nothing is bound or
        // the bound configuration has no connect config.
        return adapters.get(DbConfigContainer.getConnectConfig().getConnectionType() + "AdapterImpl");
    }
}
