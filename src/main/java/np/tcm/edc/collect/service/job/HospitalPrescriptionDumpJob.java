/*
 * Imports prescriptions from a third-party call into the local prescription_lib store, optionally
 * narrowed to one outhospIndexNo or a start/end range. runWithParam puts the filter in a
 * thread-local holder, runs syncMultiHospitalData, and then clears the holder. run calls the same
 * method without a filter, so syncData falls back to a blank ThirdInvokeParam. syncData keys the
 * fetched records by outhospIndexNo and loads the local rows keyed the same way. It then calls
 * LocalDataUpdate add, filling id, name, type and medicine_list_json through the callback,
 * followed by update.
 */
package np.tcm.edc.collect.service.job;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("hospitalPrescriptionDumpJob")
public class HospitalPrescriptionDumpJob implements HospitalDumpJob {
    private static int callTimes = 0;
    private static long totalTime = 0;

    /**
     * Carries the filter from runWithParam to syncData on the same thread; it is null whenever
     * syncData is reached through run.
     */
    private static final ThreadLocal<ThirdInvokeParam> paramHolder = new ThreadLocal<>();

    @Resource
    private LocalDataQuery localDataQuery;

    @Resource
    private LocalDataUpdate localDataUpdate;
    /**
     * With REQUIRES_NEW, each syncData call made through the Spring proxy runs in its own
     * transaction, suspending any caller transaction. That transaction rolls back on any
     * Exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void syncData() throws Exception {
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
        LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步处方信息PRESCRIPTION_LIB job开始。。。。。。");
        Hospital hospital = HospitalUtil.hospitalThread.get();
        if (hospital != null) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
        }
        // 由 runWithParam 指定的查询参数（outhospIndexNo 或 start/end）
        ThirdInvokeParam param = paramHolder.get();
        // A supplied filter needs either an outhospIndexNo or both start and end. For example,
        // start set, end null and no index number logs an error and returns before any fetch. A
        // null param skips this check entirely.
        if (param != null && StrUtil.isEmpty(param.getOuthospIndexNo()) &&
                (param.getStart() == null || param.getEnd() == null)) {
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, "未指定 outhospIndexNo 时，start 和 end 不能为空");
            return;
        }
        ThirdInvokeParam invokeParam = param != null ? param : new ThirdInvokeParam();
        long fetchStart = System.currentTimeMillis();
        List<MyRecord<String, Object>> myRecords = ThirdMethodEnum.listPrescriptions.get(invokeParam);
        if (CommUtil.getInst().isListNull(myRecords)) {
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PRESCRIPTION_LIB信息，size：0");
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取PRESCRIPTION_LIB信息：" + (System.currentTimeMillis() - fetchStart) + "ms");
            return;
        }
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PRESCRIPTION_LIB信息，size：" + myRecords.size());
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取PRESCRIPTION_LIB信息：" + (System.currentTimeMillis() - fetchStart) + "ms");
        // Keyed by outhospIndexNo, so duplicates collapse and the deduplicated size logged next
        // may be below the fetched count.
        Map<String, MyRecord<String, Object>> prescriptionMap = ConvertUtil.getInst().getKeyRecord(myRecords, "outhospIndexNo");
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PRESCRIPTION_LIB信息，去重后size：" + prescriptionMap.size());
        long queryStart = System.currentTimeMillis();
        List<MyRecord<String, Object>> libRecords = localDataQuery.get();
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地prescription_lib信息：" + libRecords.size());
        long queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地prescription_lib信息：" + (queryEnd - queryStart) + "ms");
        // The local key field comes from the PRESCRIPTION_LIB primary-key setting. The same
        // setting names the id field in the post-add map and in update, so all three stay aligned.
        Map<String, Map<String, Object>> idMap = ConvertUtil.getInst().getKeyFieldAliasValue(libRecords, "outhospIndexNo", InfoSynType.PRESCRIPTION_LIB.getLocalPrimaryKey());
        queryStart = System.currentTimeMillis();
        localDataUpdate.add(prescriptionMap, idMap, (record) -> {
            record.set("id", IdUtil.fastSimpleUUID());
            // 默认映射：将 prescription_patient_name 和 diagnosis 设置为 name
            // 如果 prescription_patient_name 和 diagnosis 都能获取到，name = prescription_patient_name - diagnosis
            String patientName = record.getStr("prescription_patient_name");
            String diagnosis = record.getStr("diagnosis");
            // Worked values: patient "A" with diagnosis "B" gives "A - B"; only the diagnosis
            // gives " - B"; only the patient gives "A"; neither gives an empty string.
            String name = (StrUtil.isNotEmpty(patientName) ? patientName : "") +
                    (StrUtil.isNotEmpty(diagnosis) ? " - " + diagnosis : "");
            record.set("name", name);
            // 设置默认 type
            record.set("type", "MEDICAL_CASE");
            // 通过 outhosp_index_no 与 medicine_list 字段关联，将 medicineList 存储到 medicine_list_json
            // 这里通过 outhosp_index_no 获取 medicineList
            String outhospIndexNo = record.getStr("outhosp_index_no");
            // medicine_list_json is set only under three conditions: the record has
            // outhosp_index_no, that value is a key of prescriptionMap, and the matched record has
            // a non-null medicineList. Hutool JSONUtil then serialises that list to a JSON string;
            // otherwise the field is left untouched.
            if (outhospIndexNo != null) {
                MyRecord tempRecord = prescriptionMap.get(outhospIndexNo);
                if (tempRecord != null) {
                    Object medicineList = tempRecord.get("medicineList");
                    if (medicineList != null) {
                        record.set("medicine_list_json", JSONUtil.toJsonStr(medicineList));
                    }
                }
            }
        });
        queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地prescription_lib新增：" + (queryEnd - queryStart) + "ms.");
        queryStart = System.currentTimeMillis();
        // Built after add, so any ids the callback wrote onto records still held in
        // prescriptionMap are carried into update.
        Map<String, Map<String, Object>> idAfterMap = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(prescriptionMap.values()), "outhospIndexNo", InfoSynType.PRESCRIPTION_LIB.getLocalPrimaryKey());
        localDataUpdate.update(idAfterMap, idMap, InfoSynType.PRESCRIPTION_LIB.getLocalPrimaryKey());
        queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地prescription_lib更新：" + (queryEnd - queryStart) + "ms.");
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM,"******PRESCRIPTION_LIB同步完毕******");
    }

    @Override
    @ExtInter(synType= InfoSynType.PRESCRIPTION_LIB)
    public void run() {
        // run sets no filter, so syncData takes its unfiltered path with a blank parameter object.
        callTimes++;
        long start = Calendar.getInstance().getTimeInMillis();
        // Exceptions are caught and logged with their stack trace, so timing and counters are
        // updated even when the sync fails.
        try {
            syncMultiHospitalData();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
        }
        long end = Calendar.getInstance().getTimeInMillis();
        totalTime += (end - start);
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME,"PRESCRIPTION_LIB job执行：" + (end - start) + " ms processed, avg:"
                + totalTime*1.0/(callTimes) + " ms"
                + ", callTimes is:" + callTimes);
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM,"PRESCRIPTION_LIB已执行次数：" + callTimes);
    }

    /**
     * 带参数的执行方法，支持指定 outhospIndexNo 或 start/end 时间范围
     */
    @ExtInter(synType = InfoSynType.PRESCRIPTION_LIB)
    public void runWithParam(ThirdInvokeParam param) {
        // The filter is set before the sync and removed in finally, so a pooled thread never
        // carries it into a later run call. Unlike run, this path leaves callTimes and totalTime
        // unchanged.
        paramHolder.set(param);
        try {
            syncMultiHospitalData();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
        } finally {
            paramHolder.remove();
        }
    }

}
