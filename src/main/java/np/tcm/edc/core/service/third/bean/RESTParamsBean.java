/*
 * Carries the settings for one REST call as strings: body, URL, interface name, method, header,
 * content type, SSL options and two timeouts. Only the timeouts are converted to ints. The
 * constructor takes every value and parses the timeout text with a fallback, and the setters
 * return the bean so settings can be chained after construction.
 */
package np.tcm.edc.core.service.third.bean;

import cn.hutool.core.util.StrUtil;

public class RESTParamsBean {

  //请求数据
  private String requestParam;
  //请求URL
  private String restUrl;
  //接口编号
  private String interfaceName;
  //请求类型 POST GET PUT DELETE
  private String restRequestMethod;
  //请求头部消息
  private String restMessageHeader;

  //ssl 安全传输
  private String certPath;
  private String certPassword;
  /**
   * Kept as the raw string given; nothing here interprets it.
   */
  private String ignoreSslFlag;
  private String restContentType;
  /**
   * The constructor fills this and falls back to 5000 when the text is empty or not an integer;
   * setConnTimeout stores any int without that check.
   */
  private int connTimeout;
  private int readTimeout;

  /**
   * Parameter order differs from field order: the timeouts come right after the method, followed
   * by header, SSL flag, content type, cert path and password. Since nearly all of them are
   * strings, swapped arguments are not caught at compile time.
   */
  public RESTParamsBean(String requestParam ,String restUrl
      ,String interfaceName ,String restRequestMethod
      ,String connTimeout ,String readTimeout
      ,String restMessageHeader
      ,String ignoreSslFlag
      ,String restContentType
      ,String certPath
      ,String certPassword){
    this.requestParam = requestParam;
    this.restUrl = restUrl;
    this.interfaceName = interfaceName;
    this.restRequestMethod = restRequestMethod;
    this.restMessageHeader = restMessageHeader;
    this.ignoreSslFlag = ignoreSslFlag;
    this.restContentType = restContentType;
    this.certPath = certPath;
    this.certPassword = certPassword;
    try {
      // Examples: null or "" gives 5000 and "3000" gives 3000. " " or "3s" makes Integer.valueOf
      // throw NumberFormatException, which is caught below and also gives 5000.
      if(StrUtil.isEmpty(connTimeout)){
        this.connTimeout = 5000;
      }else{
        this.connTimeout = Integer.valueOf(connTimeout);
      }
    } catch (Exception e) {
      this.connTimeout = 5000;
      // The failure is only printed to standard error, so construction never fails on a bad
      // timeout.
      e.printStackTrace();
    }
    try {
      // Same rule for readTimeout, handled in its own try, so one bad value does not reset the
      // other.
      if(StrUtil.isEmpty(readTimeout)){
        this.readTimeout = 5000;
      }else{
        this.readTimeout = Integer.valueOf(readTimeout);
      }
    } catch (Exception e) {
      this.readTimeout = 5000;
      e.printStackTrace();
    }
  }


  public String getRequestParam() {
    return requestParam;
  }

  public String getRestUrl() {
    return restUrl;
  }

  public String getInterfaceName() {
    return interfaceName;
  }

  public String getRestRequestMethod() {
    return restRequestMethod;
  }

  public int getConnTimeout() {
    return connTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public String getRestMessageHeader() {
    return restMessageHeader;
  }

  public String getIgnoreSslFlag() {
    return ignoreSslFlag;
  }

  public String getRestContentType() {
    return restContentType;
  }

  public String getCertPath() {
    return certPath;
  }

  public String getCertPassword() {
    return certPassword;
  }

  /**
   * Each setter returns this, e.g. new RESTParamsBean(...).setRestUrl(u).setReadTimeout(10000)
   * changes two fields in one expression.
   */
  public RESTParamsBean setRequestParam(final String requestParam) {
    this.requestParam = requestParam;
    return this;
  }

  public RESTParamsBean setRestUrl(final String restUrl) {
    this.restUrl = restUrl;
    return this;
  }

  public RESTParamsBean setInterfaceName(final String interfaceName) {
    this.interfaceName = interfaceName;
    return this;
  }

  public RESTParamsBean setRestRequestMethod(final String restRequestMethod) {
    this.restRequestMethod = restRequestMethod;
    return this;
  }

  public RESTParamsBean setConnTimeout(final int connTimeout) {
    this.connTimeout = connTimeout;
    return this;
  }

  public RESTParamsBean setReadTimeout(final int readTimeout) {
    this.readTimeout = readTimeout;
    return this;
  }

  public RESTParamsBean setRestMessageHeader(final String restMessageHeader) {
    this.restMessageHeader = restMessageHeader;
    return this;
  }

  public RESTParamsBean setIgnoreSslFlag(final String ignoreSslFlag) {
    this.ignoreSslFlag = ignoreSslFlag;
    return this;
  }

  public RESTParamsBean setRestContentType(final String restContentType) {
    this.restContentType = restContentType;
    return this;
  }

  public RESTParamsBean setCertPath(final String certPath) {
    this.certPath = certPath;
    return this;
  }

  public RESTParamsBean setCertPassword(final String certPassword) {
    this.certPassword = certPassword;
    return this;
  }
}
