/*
 * Error codes of this module, each pairing a numeric code with its message.
 */
package np.tcm.edc.enums;

import np.framework.common.exception.ErrorCode;

/**
 * Error codes of this module.
 */
public interface ErrorCodeConstants {

    ErrorCode CONFIG_ERROR = new ErrorCode(1_100_000_001, "未找到接口配置信息");

    ErrorCode INTERFACE_INVOKE_ERROR = new ErrorCode(1_100_000_002, "接口调用异常");
}
