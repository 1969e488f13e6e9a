// Stand-in for the MQ/ESB platform SDK: see the class comment and the README.
package com.noon.sdk.exception;

/**
 * Stand-in for the MQ/ESB platform SDK's checked exception.
 */
public class SDKException extends Exception {

    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
