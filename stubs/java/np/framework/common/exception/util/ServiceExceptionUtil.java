// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.exception.util;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.ServiceException;

/**
 * Stand-in for the framework's factory of business exceptions from error codes.
 */
public class ServiceExceptionUtil {

    public static ServiceException exception(ErrorCode errorCode) {
        return new ServiceException(errorCode.getCode(), errorCode.getMsg());
    }
}
