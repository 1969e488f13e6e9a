/*
 * Holds the settings for one web-service call, from the WSDL URL and operation to the parameter
 * maps and timeouts. It is a plain holder: the nine-argument constructor assigns each field
 * exactly as given, with no parsing or defaults. Every setter returns the bean so changes can be
 * chained.
 */
package np.tcm.edc.core.service.third.bean;

import java.util.Map;

public class WebServiceParamsBean {

  private String requestMothod;

  private String operation;

  /**
   * The map is stored by reference, so later changes to the caller's map are seen through
   * getParams.
   */
  private Map<String,Object> params;

  private String requestFullXml;

  private String wsdlUrl;

  /**
   * Same reference rule as params; a null map stays null.
   */
  private Map<String,String> specialPrefix;

  /**
   * Unlike RESTParamsBean, no default applies here: a 0 passed in stays 0.
   */
  private int connectionTimeout;

  private int readTimeout;

  private String returnRootNode;

  public String getRequestMothod() {
    return requestMothod;
  }

  public String getOperation() {
    return operation;
  }

  public Map<String, Object> getParams() {
    return params;
  }

  public String getRequestFullXml() {
    return requestFullXml;
  }

  public String getWsdlUrl() {
    return wsdlUrl;
  }

  public Map<String, String> getSpecialPrefix() {
    return specialPrefix;
  }

  public int getConnectionTimeout() {
    return connectionTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public String getReturnRootNode() {
    return returnRootNode;
  }

  public WebServiceParamsBean setRequestMothod(final String requestMothod) {
    this.requestMothod = requestMothod;
    return this;
  }

  public WebServiceParamsBean setOperation(final String operation) {
    this.operation = operation;
    return this;
  }

  /**
   * Returns this, so bean.setParams(m).setReadTimeout(5000) updates two fields in one expression.
   */
  public WebServiceParamsBean setParams(final Map<String, Object> params) {
    this.params = params;
    return this;
  }

  public WebServiceParamsBean setRequestFullXml(final String requestFullXml) {
    this.requestFullXml = requestFullXml;
    return this;
  }

  public WebServiceParamsBean setWsdlUrl(final String wsdlUrl) {
    this.wsdlUrl = wsdlUrl;
    return this;
  }

  public WebServiceParamsBean setSpecialPrefix(final Map<String, String> specialPrefix) {
    this.specialPrefix = specialPrefix;
    return this;
  }

  public WebServiceParamsBean setConnectionTimeout(final int connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
    return this;
  }

  public WebServiceParamsBean setReadTimeout(final int readTimeout) {
    this.readTimeout = readTimeout;
    return this;
  }

  public WebServiceParamsBean setReturnRootNode(final String returnRootNode) {
    this.returnRootNode = returnRootNode;
    return this;
  }

  /**
   * Arguments follow the field declaration order, and the timeouts are already ints, so nothing
   * here can fail to parse.
   */
  public WebServiceParamsBean(
      final String requestMothod,
      final String operation,
      final Map<String, Object> params,
      final String requestFullXml,
      final String wsdlUrl,
      final Map<String, String> specialPrefix,
      final int connectionTimeout,
      final int readTimeout,
      final String returnRootNode) {
    this.requestMothod = requestMothod;
    this.operation = operation;
    this.params = params;
    this.requestFullXml = requestFullXml;
    this.wsdlUrl = wsdlUrl;
    this.specialPrefix = specialPrefix;
    this.connectionTimeout = connectionTimeout;
    this.readTimeout = readTimeout;
    this.returnRootNode = returnRootNode;
  }
}
