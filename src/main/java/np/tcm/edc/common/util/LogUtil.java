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
        Class<?> clazz = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        if (type == LogType.SYS_ERROR) {
            LoggerFactory.getLogger(clazz).error("[{}] {}", type, msg);
        } else {
            LoggerFactory.getLogger(clazz).info("[{}] {}", type, msg);
        }
    }
}
