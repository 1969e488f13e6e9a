/*
 * Sends one HTTP(S) GET or POST per call through HttpURLConnection and returns the outcome as a
 * map holding either a "return" body or an "error" text. Each public request method opens the
 * connection via getGetConn or getPostConn, which set the method, timeouts and headers. It then
 * optionally adjusts TLS on that connection alone, with a client keystore from applyMtls or the
 * relaxed ignoreSsl setup, before connecting and reading the reply through getRetString. getUrl is
 * a separate helper for composing the address. Exceptions are not caught here and reach the caller
 * instead of the map.
 */
package np.tcm.edc.collect.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import np.framework.common.util.data.Common;

public class HttpRestUtil {

    /**
     * Joins the base url and the interface path with one "/"; a full http(s) path stands alone.
     */
    public static String getUrl(String restUrl, String interfaceName) {
        // An empty interface name yields the base url alone; an empty base, or an interface name
        // starting with "http", returns the interface name untouched.
        if (Common.isEmpty(interfaceName)) {
            return Common.checkNull(restUrl);
        }
        if (Common.isEmpty(restUrl) || interfaceName.startsWith("http")) {
            return interfaceName;
        }
        return restUrl.replaceAll("/+$", "") + "/" + interfaceName.replaceAll("^/+", "");
    }

    /**
     * Same as the full get, without a client certificate.
     */
    public static Map<String, String> get(String strUrl, String urlParam, Map<String, String> headerMap,
                                          int connectTimeout, int readTimeout, String ignoreSSl) throws Exception{
        return get(strUrl, urlParam, headerMap, connectTimeout, readTimeout, ignoreSSl, null, null);
    }

	// 发送Http(s) Get请求
	// 返回Map:{"return":result_string} or {"error":error_string}
	public static Map<String,String> get(String strUrl, String urlParam,
			Map<String, String> headerMap,
                                         final int connectTimeout, final int readTimeout,
                                         String ignoreSSL, String certPath, String certPassword) throws Exception{
        Map<String,String> retMap = new HashMap<String,String>();

        URL url = new URL( strUrl + "?" + urlParam );

        HttpURLConnection conn = getGetConn(url, headerMap, connectTimeout, readTimeout);
        // TLS options are set before connect() so the handshake uses them. A certificate path
        // takes precedence, so ignoreSSL is honoured only when certPath is empty, and only for the
        // exact string "true".
        if (!Common.isEmpty(certPath) && "https".equalsIgnoreCase(url.getProtocol())) {
            applyMtls((HttpsURLConnection) conn, certPath, certPassword);
        }
        if (Common.isEmpty(certPath) && "true".equals(ignoreSSL) && conn instanceof HttpsURLConnection) {
            ignoreSsl((HttpsURLConnection) conn);
        }

        conn.connect();

        // Only status 200 counts as success; any other code, including other 2xx codes, goes to
        // "error", e.g. 404 with body "nf" gives "responseCode:404 nf\n".
        int responseCode = conn.getResponseCode();
        if( responseCode == 200 ){
            retMap.put("return", getRetString(conn.getInputStream()));
        }else{
            String errorStr = "responseCode:" + responseCode;
            // 错误响应时 getInputStream 会抛异常，先读错误流
            InputStream errorStream = conn.getErrorStream();
            if( errorStream != null ){
                errorStr += " " + getRetString(errorStream);
            }
            else if( conn.getInputStream() != null ){
                errorStr += " " + getRetString(conn.getInputStream());
            }
            retMap.put("error", errorStr);
        }
        return retMap;
    }

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after each line, so CRLF endings
     * become LF and a non-empty body always ends with a newline. An empty body gives "", and the
     * stream is closed once fully read.
     */
    private static String getRetString( InputStream in ) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        StringBuilder info = new StringBuilder();
        String line = "";
        while ((line = reader.readLine()) != null) {
            info.append(line + "\n");
        }
        in.close();
        return info.toString();
    }

    /**
     * Opens the connection without connecting, so the caller can still change TLS settings on it.
     */
    private static HttpURLConnection getGetConn(URL url, Map<String, String> headerMap,
                                                int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn = setHeader(conn, headerMap);
        return conn;
    }

	/**
	 * Each header replaces any earlier value with the same name; a null or empty map leaves the
	 * connection unchanged.
	 */
	private static HttpURLConnection setHeader(HttpURLConnection conn, Map<String, String> headerMap) {
		if( headerMap != null && headerMap.size() > 0 ){
			for( String key : headerMap.keySet() ){
				conn.setRequestProperty(key, headerMap.get(key));
			}
		}
		return conn;
	}

    private static void ignoreSsl() throws Exception{
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                System.out.println("Warning: URL Host: " + urlHostName + " vs. "
                        + session.getPeerHost());
                return true;
            }
        };
        trustAllHttpsCertificates();
        HttpsURLConnection.setDefaultHostnameVerifier(hv);
    }

    /**
     * Affects only this connection: a verifier that accepts every host name after printing both
     * names to standard output, and an SSLContext whose sole trust manager is a miTM instance.
     */
    private static void ignoreSsl(HttpsURLConnection conn) throws Exception{
        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                System.out.println("Warning: URL Host: " + urlHostName + " vs. "
                        + session.getPeerHost());
                return true;
            }
        };
        TrustManager[] trustAllCerts = new TrustManager[] { new miTM() };
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, null);
        conn.setSSLSocketFactory(sc.getSocketFactory());
        conn.setHostnameVerifier(hv);
    }

	// 使用客户端证书（双向TLS），只用于这一个连接
	private static void applyMtls(HttpsURLConnection conn, String certPath, String certPassword) throws Exception {
		// Loads the client keystore from certPath, treating a null password as empty, and builds a
		// TLS context whose key managers present that key. Null trust managers passed to init
		// leave server verification to the platform defaults.
		String storeType = resolveKeyStoreType(certPath);
		char[] password = certPassword == null ? new char[0] : certPassword.toCharArray();
		KeyStore keyStore = KeyStore.getInstance(storeType);
		try (FileInputStream input = new FileInputStream(certPath)) {
			keyStore.load(input, password);
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
		conn.setSSLSocketFactory(sslContext.getSocketFactory());
	}

	/**
	 * Picks the store format from the file extension, ignoring case: "client.P12" or "a.pfx" give
	 * PKCS12, anything else gives JKS, and null gives PKCS12.
	 */
	private static String resolveKeyStoreType(String certPath) {
		if( certPath == null ){
			return "PKCS12";
		}
		String lowerPath = certPath.toLowerCase();
		if( lowerPath.endsWith(".p12") || lowerPath.endsWith(".pfx") ){
			return "PKCS12";
		}
		return "JKS";
	}
	
	private static void trustAllHttpsCertificates() throws Exception {
		TrustManager[] trustAllCerts = new TrustManager[1];
		trustAllCerts[0] = new miTM();
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, trustAllCerts, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
	
	// 发送Http(s) Post请求
	// 返回Map:{"return":result_string} or {"error":error_string}
	public static Map<String, String> post(String strUrl, String params, Map<String, String> headerMap,
	                                       final int connectTimeout, final int readTimeout, String ignoreSSL) throws Exception {
        // Same as the full post, without a client certificate.
        return post(strUrl, params, headerMap, connectTimeout, readTimeout, ignoreSSL, null, null);
    }
	
	// 发送Http(s) Post请求
	// 返回Map:{"return":result_string} or {"error":error_string}
	public static Map<String,String> post(String strUrl, String params, Map<String, String> headerMap,
	                                      final int connectTimeout, final int readTimeout, String ignoreSSL,
	                                      String certPath, String certPassword) throws Exception {
        // Follows the same steps as get, except the url is used as given and params travel in the
        // request body.
        Map<String, String> retMap = new HashMap<String, String>();

        URL url = new URL(strUrl);

        HttpURLConnection conn = getPostConn(url, headerMap, connectTimeout, readTimeout);
        if (!Common.isEmpty(certPath) && "https".equalsIgnoreCase(url.getProtocol())) {
            applyMtls((HttpsURLConnection) conn, certPath, certPassword);
        }
        if (Common.isEmpty(certPath) && "true".equals(ignoreSSL) && conn instanceof HttpsURLConnection) {
            ignoreSsl((HttpsURLConnection) conn);
        }

        conn.connect();

        // 往服务器端发送内容
        if( !Common.isEmpty( params ) ){
            // The body is written only when params is non-empty, encoded as UTF-8; no Content-Type
            // is set here, so any such header must come from headerMap.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(params);
            writer.close();
        }

        // 如果返回值正常，数据在网络中是以流的形式得到服务端返回的数据
        int retStatus = conn.getResponseCode();
        if (retStatus == 200) { // 正常响应
            retMap.put("return", getRetString(conn.getInputStream()));
        }
        else if( retStatus != 200 ){
            String errorStr = "responseCode:" + retStatus;
            // 错误响应时 getInputStream 会抛异常，先读错误流
            InputStream errorStream = conn.getErrorStream();
            if( errorStream != null ){
                errorStr += " " + getRetString(errorStream);
            }
            else{
                InputStream inputStream = conn.getInputStream();
                if( inputStream != null ){
                    errorStr += " " + getRetString(inputStream);
                }
            }
            retMap.put("error", errorStr);
        }
        return retMap;
    }

    private static HttpURLConnection getPostConn(URL url, Map<String, String> headerMap,
                                                 int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // setDoOutput(true) is required before getOutputStream can write the body; caching is
        // turned off so no cached response is reused.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false); // don't use cache
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn = setHeader(conn, headerMap);
        return conn;
    }
}
