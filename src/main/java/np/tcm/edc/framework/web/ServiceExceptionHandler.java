package np.tcm.edc.framework.web;

import np.framework.common.exception.ServiceException;
import np.framework.common.pojo.CommonResult;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers a business exception, from a handler or an interceptor, with its code and message.
 */
@RestControllerAdvice
public class ServiceExceptionHandler {

    /**
     * Handles only ServiceException; other exceptions go to other handlers.
     */
    @ExceptionHandler(ServiceException.class)
    public CommonResult<?> serviceException(ServiceException e) {
        // Sent as a normal response body carrying the error code. With no @ResponseStatus, the
        // HTTP status stays 200.
        return CommonResult.error(e.getCode(), e.getMessage());
    }
}
