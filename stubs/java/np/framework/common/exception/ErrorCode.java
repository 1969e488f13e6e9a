// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.exception;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Stand-in for the framework's error code: an integer code and its message.
 */
@Data
@AllArgsConstructor
public class ErrorCode {

    private final Integer code;
    private final String msg;
}
