/*
 * Record of one external interface call, holding only its InfoSynType.
 */
package np.tcm.edc.common.dal.dataobject.interfacetest;

import np.tcm.edc.enums.InfoSynType;

/**
 * 外部接口调用记录
 */
public class ExternalInterfaceCallRecord {

	public InfoSynType synType;

}
