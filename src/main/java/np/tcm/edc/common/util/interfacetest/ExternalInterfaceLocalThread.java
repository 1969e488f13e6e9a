package np.tcm.edc.common.util.interfacetest;

import np.tcm.edc.core.container.DbConfigContainer;

/**
 * The sync type of the external call on the current thread.
 */
public class ExternalInterfaceLocalThread {

    /**
     * Null when no configuration is bound to this thread.
     */
    public static String getSynTypeName() {
        return DbConfigContainer.getSynType();
    }
}
