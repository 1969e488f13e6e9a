/*
 * Copies doctor records from the external HIS into local storage. run is the scheduled entry: it
 * copies the default-password setting into a static field, then syncMultiHospitalData calls
 * syncData once per configured hospital or once overall. Each syncData pass fetches remote
 * doctors, keeps one per empNo, loads local doctors, inserts those missing locally and then
 * updates existing ones by id. Static counters in run track the number of calls and the cumulative
 * time across every invocation.
 */
package np.tcm.edc.collect.service.job;

import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.collect.container.InfoSynVar;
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

@Service("hospitalDoctorDumpJob")
public class HospitalDoctorDumpJob implements HospitalDumpJob {

  /**
   * Shared by all runs of this class: callTimes counts run calls and totalTime sums their
   * durations, so runs of 100, 200 and 300 ms log an average of 600 / 3 = 200.0 ms.
   */
  private static int callTimes = 0;
  private static long totalTime = 0;

  /**
   * Written only by run from InfoSynVar.defaultPassword and read by syncData; element 0 is the
   * password, and element 2 equal to "1" selects MD5 encoding.
   */
  private static String[] defaultPassword = null;


  @Resource
  private LocalDataQuery localDataQuery;
  @Resource
  private LocalDataUpdate localDataUpdate;

  @Override
  @Transactional(rollbackFor = Exception.class)
  public void syncData() throws Exception{

    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
    // 同步信息
    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步医生信息DOCTOR job开始。。。。。。");
    Hospital hospital = HospitalUtil.hospitalThread.get();
    if (hospital != null) {
      LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
    }
    // 1、取his-Doctors信息
    long start = System.currentTimeMillis();
    // Returning early on an empty fetch leaves local doctors untouched and skips the local query,
    // though the fetch time is still logged.
    List<MyRecord<String, Object>> list = ThirdMethodEnum.listDoctors.get(new ThirdInvokeParam());
    if(CommUtil.getInst().isListNull(list)){
      LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取his-Doctors信息，size：0");
      LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取his-Doctors信息：" + (System.currentTimeMillis() - start) + "ms");
      return;
    }else{
      LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取his-Doctors信息，size：" + list.size());
      LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取his-Doctors信息：" + (System.currentTimeMillis() - start) + "ms");
    }

    // 配置第三项为"1"时默认密码以md5编码
    String defaultPwd;
    // Without a configured default password, new doctors get none.
    boolean isEncode = defaultPassword != null && defaultPassword.length >= 3
        && "1".equals(defaultPassword[2]);
    // defaultPwd is assigned exactly once on each branch, so it stays effectively final for the
    // lambda below. Examples: {"abc", x, "1"} stores the MD5 hex of "abc"; {"abc"} or {"abc", x,
    // "0"} stores "abc" unchanged; a null array stores null.
    if (isEncode) {
      defaultPwd = SecureUtil.md5(defaultPassword[0]);
    }else{
      defaultPwd = defaultPassword != null ? defaultPassword[0] : null;
    }
    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "编码默认密码：******");

    // 4、按照工号主键去重
    Map<String, MyRecord<String, Object>> hisDoctorAll = ConvertUtil.getInst().getKeyRecord(list, "empNo");
    // Keying by empNo collapses remote records that share a work number into one, so this size can
    // be smaller than the fetched size.
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取his-Doctors信息，去重后size：" + hisDoctorAll.size());
    // 5、取本地Doctors信息
    start = System.currentTimeMillis();
    List<MyRecord<String, Object>> localDoctorAllVar = localDataQuery.get();
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地Doctors信息：" + localDoctorAllVar.size());
    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地Doctors信息：" + (System.currentTimeMillis() - start) + "ms");

    // 6、本地doctor 按工号取id
    Map<String, Map<String, Object>> localDoctorAllMap = ConvertUtil.getInst().getKeyFieldAliasValue(localDoctorAllVar, "empNo", "id");

    // 7、新增本地不存在的doctor
    start = System.currentTimeMillis();
    // add receives the deduplicated remote records and the local empNo-to-id map. The lambda sets
    // up each record it adds with a new hyphen-free UUID as id, the resolved default password,
    // user_type "3" and the current hospital's id.
    localDataUpdate.add(hisDoctorAll,
        localDoctorAllMap,
        (myRecord)-> {
          myRecord.set("id", IdUtil.fastSimpleUUID());
          myRecord.set("password",defaultPwd);
          myRecord.set("user_type","3");
          HospitalUtil.setHospitalId(myRecord);
        });

    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地Doctors新增：" + (System.currentTimeMillis() - start) + "ms.");

    // The remote map is built only after add has run, keyed by empNo with the id field, and update
    // compares it with the local map on the id column.
    start = System.currentTimeMillis();
    // 8、his doctor 按工号取id
    Map<String, Map<String, Object>> hisDoctorAllMap = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(hisDoctorAll.values()),"empNo", "id");
    // 9、按id更新本地doctor
    localDataUpdate.update(hisDoctorAllMap, localDoctorAllMap, "id");

    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地Doctors更新：" + (System.currentTimeMillis() - start) + "ms.");

    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "******DOCTOR同步完毕******");
  }

  @ExtInter(synType = InfoSynType.DOCTOR)
  @Override
  public void run() {
    // Counting before the work keeps callTimes at 1 or more when the average is computed, so that
    // division never divides by zero.
    callTimes++;
    long start = Calendar.getInstance().getTimeInMillis();
    // 读取默认密码配置
    defaultPassword = InfoSynVar.defaultPassword;


    // Exceptions are logged with their full stack trace and not rethrown, so the counters still
    // update after a failed pass. Any rollback has already happened inside the transactional
    // syncData call.
    try {
      syncMultiHospitalData();
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
    }
    long end = Calendar.getInstance().getTimeInMillis();
    totalTime += end - start;
    LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME,
        "DOCTOR job执行：" + (end - start) + " ms processed, avg:" + totalTime * 1.0 / callTimes
            + " ms, callTimes is:" + callTimes);
    LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "DOCTOR已执行次数：" + callTimes);
  }

}
