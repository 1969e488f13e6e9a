package np.framework.common.pojo;

import lombok.Data;

/**
 * Stand-in for the framework's uniform response wrapper: code 0 with the data on success.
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
}
