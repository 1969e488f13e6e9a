/*
 * Request body for the interface test: the sync type and the parameter as plain strings.
 */
package np.tcm.edc.common.controller.admin.interfacetest.vo;

public class TestRequest {
	/**
	 * 同步类型
	 */
	public String synType;
	/**
	 * 请求参数
	 */
	public String param;

}
