/*
 * Spring MVC interceptor that enforces a signed-request check on handler methods marked with
 * OpenAuth whose required() is true. preHandle only decides whether the check applies.
 * checkOpenAuth reads three headers, rejects timestamps outside a window and compares open-sign
 * with a value derived from app and time. It signals every failure by throwing ServiceException
 * rather than returning false.
 */
package np.tcm.edc.core.inteceptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import np.framework.common.exception.ServiceException;
import np.tcm.edc.collect.annotation.OpenAuth;
import np.tcm.edc.common.util.CryptHelperUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * @description: 验签拦截器
 */
@Component
public class OpenAuthInterceptor implements HandlerInterceptor {

    /**
     * Fixed secret passed to the hash in checkOpenAuth. A client's open-sign only matches if it
     * was computed with this same value.
     */
    private static final String APP_SECRET = "$2a$10$REPLACEWITHSECRET0000.";


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Handlers that are not controller methods, such as resource handlers, pass through
        // unchecked.
        if (handler instanceof HandlerMethod) {

            HandlerMethod handlerMethod = (HandlerMethod) handler;

            OpenAuth methodAnnotation = handlerMethod.getMethodAnnotation(OpenAuth.class);

            if (methodAnnotation == null) {
                return true;
            }

            if (methodAnnotation.required()) {

                return checkOpenAuth(request);
            }
        }

        return true;
    }


    private boolean checkOpenAuth(HttpServletRequest request) {

        String sign = request.getHeader("open-sign");
        String time = request.getHeader("open-time");
        String app = request.getHeader("open-app");

        // Any of the three headers being missing, empty or whitespace-only fails here, before the
        // time is parsed.
        if (StringUtils.isAnyBlank(sign, time, app)) {
            throw new ServiceException(10, "缺少必要请求头参数");
        }
        // open-time is read as epoch milliseconds, and a non-numeric value makes Long.parseLong
        // throw NumberFormatException instead of ServiceException. The window is 300000 ms either
        // way because the absolute difference is checked, so a time six minutes ahead of the
        // server clock is rejected just like one six minutes old.
        long t2 = System.currentTimeMillis() - Long.parseLong(time);

        // 请求超时
        if (Math.abs(t2) > (1000 * 60 * 5)) {
            throw new ServiceException(-1, "请求超时");
        }

        // The expected sign is computed over app followed by time; for example, app "a1" and time
        // "5000" give the input "a15000". MessageDigest.isEqual then compares the UTF-8 bytes
        // without stopping early at the first difference.
        String expected = CryptHelperUtil.hashpw((app + time), APP_SECRET);
        if (expected == null || !MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8),
                expected.getBytes(StandardCharsets.UTF_8))) {
            throw new ServiceException(-1, "签名校验失败");
        }

        // This line is reached only when every check passes, so this method never returns false.
        return true;
    }

}
