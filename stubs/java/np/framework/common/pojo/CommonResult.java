// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.pojo;

import lombok.Data;

/**
 * Stand-in for the framework's uniform response wrapper: code 0 with the data on success, or an
 * error code with its message.
 */
@Data
public class CommonResult<T> {

    private Integer code;
    private T data;
    private String msg;

    public static <T> CommonResult<T> success(T data) {
        CommonResult<T> result = new CommonResult<>();
        result.code = 0;
        result.data = data;
        result.msg = "";
        return result;
    }

    public static <T> CommonResult<T> error(Integer code, String msg) {
        CommonResult<T> result = new CommonResult<>();
        result.code = code;
        result.msg = msg;
        return result;
    }
}
