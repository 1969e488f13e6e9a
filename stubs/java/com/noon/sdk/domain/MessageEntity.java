// Stand-in for the MQ/ESB platform SDK: see the class comment and the README.
package com.noon.sdk.domain;

/**
 * Stand-in for the MQ/ESB platform SDK's message: the answer text of one request.
 */
public class MessageEntity {

    private final String msg;

    public MessageEntity(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
