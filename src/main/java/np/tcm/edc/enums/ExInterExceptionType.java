/*
 * Kinds of failure, each holding a fixed error text that getErrorContent returns.
 */
package np.tcm.edc.enums;

/**
 * Kinds of third-party interface failure.
 */
public enum ExInterExceptionType {
    ;

    private final String errorContent;

    ExInterExceptionType(String errorContent) {
        this.errorContent = errorContent;
    }

    public String getErrorContent() {
        return errorContent;
    }
}
