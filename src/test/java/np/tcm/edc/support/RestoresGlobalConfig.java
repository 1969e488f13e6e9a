package np.tcm.edc.support;

import java.util.HashMap;
import java.util.Map;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dto.DbConfigDto;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * For tests that bind configurations of their own: puts back the loaded configurations, and no
 * binding, after each test.
 */
public class RestoresGlobalConfig implements BeforeEachCallback, AfterEachCallback {

    private Map<String, DbConfigDto> saved;

    @Override
    public void beforeEach(ExtensionContext context) {
        // A copy rather than the map itself, because tests put entries into the shared map that
        // afterEach must undo.
        saved = new HashMap<>(GlobalConfig.getInst().dbConfigDtoMap);
    }

    @Override
    public void afterEach(ExtensionContext context) {
        GlobalConfig.getInst().dbConfigDtoMap.clear();
        GlobalConfig.getInst().dbConfigDtoMap.putAll(saved);
        // Leaves no configuration bound, so a later test cannot read the one this test bound.
        DbConfigContainer.set(null);
    }
}
