package np.tcm.edc.common.util;

import np.tcm.edc.enums.LogType;

import org.slf4j.LoggerFactory;

/**
 * Writes job and adapter messages to the log of the caller's class, errors at error level.
 */
public class LogUtil {

    private static final LogUtil INST = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInst() {
        return INST;
    }

    public void sendMess(Object caller, LogType type, String msg) {
        if (type == LogType.SYS_ERROR) {
            // Logs under the caller's class, so caller must not be null. Only SYS_ERROR goes to
            // error level.
            LoggerFactory.getLogger(caller.getClass()).error("[{}] {}", type, msg);
        } else {
            LoggerFactory.getLogger(caller.getClass()).info("[{}] {}", type, msg);
        }
    }
}
