package np.tcm.edc.enums;

/**
 * Categories of the job and adapter log messages.
 */
public enum LogType {
    /**
     * Names only; the categories carry no text of their own.
     */
    SYS_MSG,
    SYS_ERROR,
    FETCH_NUM,
    FETCH_SQL,
    TIME_CONSUME,
    UPDATE_NUM
}
