package np.tcm.edc.collect.service.job;

import cn.hutool.extra.spring.SpringUtil;

import java.util.List;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.dal.dataobject.conf.Hospital;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.enums.LogType;

/**
 * 信息同步自动程序接口
 */

public interface HospitalDumpJob extends Runnable {

  void syncData() throws Exception;

  /**
   * With no hospitals configured, an error is logged but syncData still runs once with no hospital
   * in the thread. syncData is called on the bean, so that its transaction applies to each pass.
   */
  default void syncMultiHospitalData() throws Exception{
    HospitalDumpJob self = SpringUtil.getBean(getClass());
    List<Hospital> hospitals = InfoSynConfigAll.hospitalList;
    if(Common.isEmpty(hospitals)){
      LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, "医院信息缺失，请在表【HOSPITAL】中手动配置正确的医院信息");
      self.syncData();
    }else {
      String conntype = DbConfigContainer.getConnectConfig().getConnectionType();
      // Only "ws" and "rest" connections sync once per hospital; any other type runs once without
      // setting the hospital.
      if("ws".equals(conntype) || "rest".equals(conntype)){
        for(Hospital hospital:hospitals){
          try {
            // Each syncData call reads the hospital from this thread-local, and the finally clears
            // it so the next hospital or a later task on the same thread never sees a stale value.
            HospitalUtil.hospitalThread.set(hospital);
            self.syncData();
          }finally {
            HospitalUtil.hospitalThread.remove();
          }
        }
      }else{
        self.syncData();
      }
    }
  }
}
