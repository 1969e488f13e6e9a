package np.tcm.edc.common.service.interfacetest;

import np.tcm.edc.common.controller.admin.interfacetest.vo.TestFeedback;
import np.tcm.edc.common.controller.admin.interfacetest.vo.TestRequest;

/**
 * 接口测试: fetches a sync type's raw interface data and reports how it maps.
 */
public interface InterfaceTestManager {

    /**
     * Declared to throw Exception, so callers must handle any fetch or parse failure themselves.
     */
    TestFeedback getInterfaceTestFeedBack(TestRequest request) throws Exception;
}
