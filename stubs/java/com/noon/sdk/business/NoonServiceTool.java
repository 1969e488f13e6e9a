// Stand-in for the MQ/ESB platform SDK: see the class comment and the README.
package com.noon.sdk.business;

import com.noon.sdk.domain.MessageEntity;
import com.noon.sdk.exception.SDKException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the MQ/ESB platform SDK's client. It talks HTTP to the platform stand-in at the
 * gatekeeper address (host:port): connect takes a token, putMsg queues a query message and gives
 * its id, getMsgById reads the platform's answer to it, disconnect gives the token back.
 */
public class NoonServiceTool {

    private String base;
    private String token;

    public String connect(String gateKeeper) throws SDKException {
        base = gateKeeper.startsWith("http") ? gateKeeper : "http://" + gateKeeper;
        token = call("GET", "/mq/connect", null, 5000);
        return token;
    }

    public String putMsg(String token, String channel, String msg) throws SDKException {
        return call("POST", "/mq/put?" + query(token, channel, null), msg, 5000);
    }

    public MessageEntity getMsgById(String token, String channel, int waitMillis, String msgId) throws SDKException {
        String msg = call("GET", "/mq/get?" + query(token, channel, msgId), null, waitMillis > 0 ? waitMillis : 30000);
        return msg.isEmpty() ? null : new MessageEntity(msg);
    }

    public void disconnect() throws SDKException {
        if (token != null) {
            call("GET", "/mq/disconnect?" + query(token, null, null), null, 5000);
            token = null;
        }
    }

    private static String query(String token, String channel, String msgId) {
        return "token=" + enc(token) + "&channel=" + enc(channel) + "&id=" + enc(msgId);
    }

    private static String enc(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private String call(String method, String path, String body, int readTimeout) throws SDKException {
        if (base == null) {
            throw new SDKException("SDK20001 not connected");
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(readTimeout);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = read(in);
            if (status >= 400) {
                throw new SDKException("SDK21209 " + status + " " + text);
            }
            return text;
        } catch (IOException e) {
            throw new SDKException("SDK20002 " + e.getMessage(), e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
