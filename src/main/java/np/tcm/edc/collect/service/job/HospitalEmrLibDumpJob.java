/*
 * Copies outpatient EMR index records from the external HIS into local storage over a time window.
 * run uses a default window of the last 24 hours and updates static call and time counters.
 * runWithParam puts a caller-supplied window in a thread-local for the passes on its own thread,
 * clears it afterwards, and leaves the counters alone. Each syncData pass fetches records, keeps
 * one per outhospIndexNo, inserts those missing locally with a new id and hospital id, then
 * updates existing ones by id.
 */
package np.tcm.edc.collect.service.job;

import cn.hutool.core.util.IdUtil;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.collect.dal.dataobject.conf.Hospital;
import np.tcm.edc.collect.service.job.tool.LocalDataQuery;
import np.tcm.edc.collect.service.job.tool.LocalDataUpdate;
import np.tcm.edc.collect.service.third.invoke.ThirdMethodEnum;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.ConvertUtil;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.enums.LogType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("hospitalEmrLibDumpJob")
public class HospitalEmrLibDumpJob implements HospitalDumpJob {

  private static int callTimes = 0;
  private static long totalTime = 0;

  /**
   * Thread-local so the parameter reaches syncData, which is called through the Spring bean on the
   * same thread. The removal in runWithParam stops a reused thread from carrying it into a later
   * run.
   */
  private static final ThreadLocal<ThirdInvokeParam> paramHolder = new ThreadLocal<>();


  @Resource
  private LocalDataQuery localDataQuery;
  @Resource
  private LocalDataUpdate localDataUpdate;

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void syncData() throws Exception {
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
    // 同步信息
    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步医案ID记录信息EMR_LIB job开始。。。。。。");
    Hospital hospital = HospitalUtil.hospitalThread.get();
    if (hospital != null) {
      LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
    }

    // 未指定参数时取最近一天
    ThirdInvokeParam param = paramHolder.get();
    // With no parameter the window starts at now minus 24 * 3600 * 1000 = 86,400,000 ms, a product
    // that fits in int without overflow.
    if (param == null) {
      Date now = new Date();
      Date someDayAgo = new Date(now.getTime() - 24 * 3600 * 1000);
      param = ThirdInvokeParam.builder().start(someDayAgo).end(now).build();
    }

    // 1、取his-EmrLib信息
    long start = System.currentTimeMillis();
    // An empty fetch ends the pass with nothing inserted or updated.
    List<MyRecord<String, Object>> list = ThirdMethodEnum.listEmrIds.get(param);
    if(CommUtil.getInst().isListNull(list)){
      LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_LIB信息，size：0");
      LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取EMR_LIB信息：" + (System.currentTimeMillis() - start) + "ms");
      return;
    }else{
      LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_LIB信息，size：" + list.size());
      LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取EMR_LIB信息：" + (System.currentTimeMillis() - start) + "ms");
    }

    // 4、按照门诊索引号主键去重
    Map<String, MyRecord<String, Object>> hisEmrLibAll = ConvertUtil.getInst().getKeyRecord(list, "outhospIndexNo");
    // Records that share an outpatient index number collapse to one, so this size can be smaller
    // than the fetched size.
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_LIB信息，去重后size：" + hisEmrLibAll.size());
    // 5、取本地EmrLib信息
    start = System.currentTimeMillis();
    List<MyRecord<String, Object>> localEmrLibAllVar = localDataQuery.get();
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地emr_lib信息：" + localEmrLibAllVar.size());
    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地emr_lib信息：" + (System.currentTimeMillis() - start) + "ms");


    Map<String, Map<String, Object>> localEmrLibAllMap = ConvertUtil.getInst().getKeyFieldAliasValue(localEmrLibAllVar, "outhospIndexNo", "id");

    start = System.currentTimeMillis();
    // Remote records absent from the local outhospIndexNo-to-id map are added, each given a new
    // hyphen-free UUID and the current hospital's id.
    localDataUpdate.add(hisEmrLibAll,
        localEmrLibAllMap,
        (myRecord)-> {
          myRecord.set("id", IdUtil.fastSimpleUUID());
          HospitalUtil.setHospitalId(myRecord);
        });

    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地emr_lib新增：" + (System.currentTimeMillis() - start) + "ms.");

    start = System.currentTimeMillis();
    // 8、his emr_lib 按门诊索引号取id
    Map<String, Map<String, Object>> hisEmrLibAllMap = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(hisEmrLibAll.values()),"outhospIndexNo", "id");
    // 9、按id更新本地emr_lib
    localDataUpdate.update(hisEmrLibAllMap, localEmrLibAllMap, "id");

    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地emr_lib更新：" + (System.currentTimeMillis() - start) + "ms.");

    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "******EMR_LIB同步完毕******");
  }

  @ExtInter(synType = InfoSynType.EMR_LIB)
  @Override
  public void run() {
    callTimes++;
    long start = Calendar.getInstance().getTimeInMillis();
    // Failures are logged with their stack trace and not rethrown, so the counters below still
    // update.
    try {
      syncMultiHospitalData();
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
    }
    long end = Calendar.getInstance().getTimeInMillis();
    // Example: runs of 100 and 300 ms give a totalTime of 400 and an average of 200.0 ms.
    totalTime += end - start;
    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME,
        "EMR_LIB job执行：" + (end - start) + " ms processed, avg:" + totalTime * 1.0 / callTimes
            + " ms, callTimes is:" + callTimes);
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "EMR_LIB已执行次数：" + callTimes);
  }

  @ExtInter(synType = InfoSynType.EMR_LIB)
  public void runWithParam(ThirdInvokeParam param) {
    // Set before syncMultiHospitalData so that every hospital pass in this call uses the same
    // window; it is removed in finally even if the sync fails.
    paramHolder.set(param);
    try {
      syncMultiHospitalData();
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
    } finally {
      paramHolder.remove();
    }
  }
}
