/*
 * One fetch operation that turns a parameter bundle into a list of records; the ThirdMethodEnum
 * constants implement it.
 */
package np.tcm.edc.collect.service.third.invoke;

import java.util.List;

import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.core.dal.dataobject.MyRecord;

public interface ThirdInvoke {

    /** 获取第三方接口 */
    List<MyRecord<String, Object>> get(ThirdInvokeParam req) throws Exception;

}
