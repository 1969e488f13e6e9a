/*
 * Pulls medical dictionary entries from the third-party source one dictionary type at a time and
 * merges them into the local dictionary table. For each type, remote records are keyed by dictCode
 * and local rows are keyed by their code column under the alias dictCode. localDataUpdate then
 * adds remote keys missing locally, stamping type and hospital id, and updates the ones that
 * match. Both run and runWithParam reach syncData through syncMultiHospitalData, inherited from
 * HospitalDumpJob. runWithParam hands its parameter over in a thread-local so syncData can narrow
 * the pass to one dictType.
 */
package np.tcm.edc.collect.service.job;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

/**
 * 医案字典表
 */
@Service("hospitalMedicalDictDumpJob")
public class HospitalMedicalDictDumpJob implements HospitalDumpJob {

    // 按字典类型循环同步的类型列表
    private static final List<String> DICT_TYPES = Arrays.asList(
            "diag", "medical", "symptom", "symptomMethod", "herbalFormula", "herbalUnit", "herbalMedicine"
    );

    /**
     * Static, so it counts across all instances. Only run increments it; runWithParam does not.
     */
    private static int callTimes = 0;  // job执行次数
    /**
     * Total milliseconds spent in run. The log divides it by callTimes, so runs of 100, 200 and
     * 300 ms log an average of 600 / 3 = 200.0.
     */
    private static long totalTime = 0;

    /**
     * Carries runWithParam's argument into syncData without changing syncData's signature. It is
     * cleared in a finally block so a pooled thread does not keep a stale filter for a later run.
     */
    private static final ThreadLocal<ThirdInvokeParam> paramHolder = new ThreadLocal<>();

    @Resource
    private LocalDataQuery localDataQuery;

    @Resource
    private LocalDataUpdate localDataUpdate;

    /**
     * rollbackFor = Exception.class makes checked exceptions, which syncData declares, trigger
     * rollback as well as unchecked ones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncData() throws Exception {
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
        LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步医案字典信息EMR_DICT job开始。。。。。。");
        // The hospital is only used for logging here and may be null; the hospital id is stamped
        // on new rows by HospitalUtil.setHospitalId.
        Hospital hospital = HospitalUtil.hospitalThread.get();
        if (hospital != null) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
        }

        // 按 dictType 逐类型同步；有参数时只同步指定类型
        List<String> typesToSync = paramHolder.get() != null && paramHolder.get().getDictType() != null ? List.of(paramHolder.get().getDictType()) : DICT_TYPES;
        // A parameter whose dictType is null falls back to all seven types. A non-null dictType is
        // synced alone, even if it is not in DICT_TYPES; for example "symptom" gives a single
        // pass.
        for (String dictType : typesToSync) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "开始同步 dictType=" + dictType);
            long startTime = System.currentTimeMillis();
            // Only dictType is forwarded to the remote call; any other fields of the thread-local
            // parameter are not used here.
            List<MyRecord<String, Object>> listMedicalDicts = ThirdMethodEnum.listMedicalDicts.get(
                    ThirdInvokeParam.builder().dictType(dictType).build());
            // A null or empty result skips this type and leaves its local rows untouched; the loop
            // goes on to the next type.
            if (CommUtil.getInst().isListNull(listMedicalDicts)) {
                LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_DICT[" + dictType + "]信息，size：0");
                LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取EMR_DICT[" + dictType + "]信息：" + (System.currentTimeMillis() - startTime) + "ms");
                continue;
            }
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_DICT[" + dictType + "]信息，size：" + listMedicalDicts.size());
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取EMR_DICT[" + dictType + "]信息：" + (System.currentTimeMillis() - startTime) + "ms");
            Map<String, MyRecord<String, Object>> hisKey_Record = ConvertUtil.getInst().getKeyRecord(listMedicalDicts, "dictCode"); // his的http接口dictCode

            // 按 dictCode 去重后的数量
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取EMR_DICT[" + dictType + "]信息，去重后size：" +  hisKey_Record.size());

            startTime = System.currentTimeMillis();
            // Reloaded inside the loop, so each type sees the rows inserted by earlier types in
            // the same call.
            List<MyRecord<String, Object>> listMedicalDictTables = localDataQuery.get();
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地medical_dictionary信息：" + listMedicalDictTables.size());
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地medical_dictionary信息："  + (System.currentTimeMillis() - startTime) + "ms");

            // Keying local rows by their code value under the alias dictCode makes their keys
            // comparable with hisKey_Record.
            Map<String, Map<String, Object>> localKey_Record = ConvertUtil.getInst().getKeyFieldAliasValue(listMedicalDictTables, "dictCode", "code");

            startTime = System.currentTimeMillis();
            // The callback stamps each record it receives with the current dictType and hospital
            // id, so entries of different types stay distinguishable in one table.
            localDataUpdate.add(hisKey_Record, localKey_Record, r -> {
                r.set("type", dictType);
                HospitalUtil.setHospitalId(r);
            });
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地medical_dictionary[" + dictType + "]新增：" + (System.currentTimeMillis() - startTime) + "ms.");

            startTime = System.currentTimeMillis();
            // Remote values are re-keyed with the same dictCode-to-code aliasing, so update can
            // compare them with the local map by the code column.
            Map<String, Map<String, Object>> hisKeyFieldAliasValue = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(hisKey_Record.values()), "dictCode", "code");
            localDataUpdate.update(hisKeyFieldAliasValue, localKey_Record, "code");
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地medical_dictionary[" + dictType + "]更新：" + (System.currentTimeMillis() - startTime) + "ms.");
        }

        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "******EMR_DICT同步完毕******");
    }

    @Override
    @ExtInter(synType = InfoSynType.EMR_DICT)
    public void run() {
        // Incremented before the work, so a failed run still counts toward the average.
        callTimes++;

        long begin = Calendar.getInstance().getTimeInMillis();

        try {
            syncMultiHospitalData();
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, writer.toString());
        }
        long end = Calendar.getInstance().getTimeInMillis();

        totalTime += (end - begin);
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "EMR_DICT job执行：" + (end - begin) + " ms processed, avg:" + totalTime * 1.0 / callTimes + " ms, callTimes is:" + callTimes);
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "EMR_DICT已执行次数：" + callTimes);
    }

    @ExtInter(synType = InfoSynType.EMR_DICT)
    public void runWithParam(ThirdInvokeParam param) {
        paramHolder.set(param);
        try {
            syncMultiHospitalData();
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, writer.toString());
        } finally {
            paramHolder.remove();
        }
    }
}
