// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.exception;

import lombok.Getter;

/**
 * Stand-in for the framework's business exception: an unchecked exception with an integer code.
 */
@Getter
public class ServiceException extends RuntimeException {

    private final Integer code;

    public ServiceException(Integer code, String message) {
        super(message);
        this.code = code;
    }
}
