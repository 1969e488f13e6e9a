/*
 * Pulls patient case records from the third-party source and merges them into the local case
 * record table, keyed by emrId plus visit date. It then replaces the diagnosis rows of the synced
 * visits and triggers a prescription sync for each outpatient index number. Inside syncData the
 * steps run in order: fetch, deduplicate by patientEmrKey, normalize sex, load local rows, add,
 * update, syncDiagList, and finally syncPrescriptions. run and runWithParam reach syncData through
 * syncMultiHospitalData; runWithParam's parameter travels in a thread-local and is passed whole to
 * the remote query. syncDiagList builds its keys in the same format as patientEmrKey, so the two
 * must change together.
 */
package np.tcm.edc.collect.service.job;

import cn.hutool.core.util.IdUtil;

import jakarta.annotation.Resource;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.collect.dal.dataobject.conf.Hospital;
import np.tcm.edc.collect.service.dynamic.DynamicService;
import np.tcm.edc.collect.service.job.tool.LocalDataQuery;
import np.tcm.edc.collect.service.job.tool.LocalDataUpdate;
import np.tcm.edc.collect.service.third.invoke.ThirdMethodEnum;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.ConvertUtil;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.enums.DsType;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.enums.LogType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 患者医案表、关联的诊断列表、处方列表同步
 */
@Service("hospitalPatientEmrDumpJob")
public class HospitalPatientEmrDumpJob implements HospitalDumpJob {

    /**
     * Static and shared by every instance; only run increments it, and totalTime divided by it
     * gives the logged average.
     */
    private static int callTimes = 0;  // job执行次数
    private static long totalTime = 0;

    /**
     * Set by runWithParam and removed in its finally block, so each call's filter is visible only
     * to syncData on the same thread.
     */
    private static final ThreadLocal<ThirdInvokeParam> paramHolder = new ThreadLocal<>();

    @Resource
    private LocalDataQuery localDataQuery;

    @Resource
    private LocalDataUpdate localDataUpdate;

    @Resource
    private DynamicService dynamicService;

    @Resource
    private HospitalPrescriptionDumpJob prescriptionDumpJob;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncData() throws Exception {
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
        LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步患者医案信息PATIENT_EMR job开始。。。。。。");
        Hospital hospital = HospitalUtil.hospitalThread.get();
        if (hospital != null) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
        }

        // 取第三方his系统医案信息
        long startTime = System.currentTimeMillis();
        // Without a thread-local parameter, an empty ThirdInvokeParam is sent to the remote query.
        ThirdInvokeParam param = paramHolder.get() != null ? paramHolder.get() : new ThirdInvokeParam();
        // A hospId in the parameter is a filter: the pass for any other hospital writes nothing.
        if (hospital != null && !Common.isEmpty(param.getHospId()) && !param.getHospId().equals(hospital.getId())) {
            // Returns before the remote fetch, so a hospital filtered out this way costs no remote
            // call.
            return;
        }
        List<MyRecord<String, Object>> listPatientEmr = ThirdMethodEnum.listPatientEmrs.get(param);
        // An empty fetch returns early, which also skips the diagnosis and prescription steps.
        if (CommUtil.getInst().isListNull(listPatientEmr)) {
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PATIENT_EMR信息，size：0");
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取PATIENT_EMR信息：" + (System.currentTimeMillis() - startTime) + "ms");
            return;
        }
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PATIENT_EMR信息，size：" + listPatientEmr.size());
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取PATIENT_EMR信息：" + (System.currentTimeMillis() - startTime) + "ms");

        // Two remote records with the same emrId and the same first 19 characters of visitDate
        // collapse into one key.
        Map<String, MyRecord<String, Object>> hisKey_Record = ConvertUtil.getInst().getKeyRecord(listPatientEmr, this::patientEmrKey);
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取PATIENT_EMR信息，去重后size：" + hisKey_Record.size());

        // Runs before add and update, so the stored patientSex is already "0" or "1" wherever a
        // marker was found.
        normalizePatientSex(hisKey_Record);

        startTime = System.currentTimeMillis();
        List<MyRecord<String, Object>> listPatientEmrTables = localDataQuery.get();
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地medical_case_record信息：" + listPatientEmrTables.size());
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地medical_case_record信息：" + (System.currentTimeMillis() - startTime) + "ms");

        // The callback copies each local row's id into its value map, so update can address
        // existing rows by id.
        Map<String, Map<String, Object>> localKey_Record = ConvertUtil.getInst().getKeyFieldAliasValue(listPatientEmrTables, this::patientEmrKey, (r, m) -> m.put("id", r.get("id")));

        // 新增 medical_case_record {id, case_source}
        startTime = System.currentTimeMillis();
        localDataUpdate.add(hisKey_Record, localKey_Record, r -> {
            // New rows get a generated UUID id and case_source "HIS"; rows that already exist keep
            // their ids.
            r.set("id", IdUtil.fastSimpleUUID());
            r.set("case_source", "HIS");
            HospitalUtil.setHospitalId(r);
        });
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地medical_case_record新增：" + (System.currentTimeMillis() - startTime) + "ms.");

        startTime = System.currentTimeMillis();
        // A null callback adds no extra fields to the remote value maps; update then matches them
        // against localKey_Record by "id".
        Map<String, Map<String, Object>> hisKeyFieldAliasValue = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(hisKey_Record.values()), this::patientEmrKey, null);
        localDataUpdate.update(hisKeyFieldAliasValue, localKey_Record, "id");


        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地medical_case_record更新：" + (System.currentTimeMillis() - startTime) + "ms.");

        startTime = System.currentTimeMillis();
        // Runs after add, so visits inserted in this pass already have case record ids for
        // syncDiagList to look up. It receives the raw fetch list, not the deduplicated map.
        syncDiagList(listPatientEmr);
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "medical_case_diag_info同步："  + (System.currentTimeMillis() - startTime) + "ms.");

        // 关联处方 prescription_lib：按 outhospIndexNo 调用 prescriptionDumpJob 同步
        startTime = System.currentTimeMillis();
        // Prescriptions are synced last, one runWithParam call on the prescription job per index
        // number.
        syncPrescriptions(listPatientEmr);
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "关联处方prescription_lib同步："  + (System.currentTimeMillis() - startTime) + "ms.");

        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "******PATIENT_EMR同步完毕******");
    }

    @Override
    @ExtInter(synType = InfoSynType.PATIENT_EMR)
    public void run() {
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
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "PATIENT_EMR job执行：" + (end - begin) + " ms processed, avg:" + totalTime * 1.0 / callTimes + " ms, callTimes is:" + callTimes);
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "PATIENT_EMR已执行次数：" + callTimes);
    }

    @ExtInter(synType = InfoSynType.PATIENT_EMR)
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

    /**
     * 关联处方同步：对每个不重复的非空 outhospIndexNo 调用 prescriptionDumpJob
     */
    private void syncPrescriptions(List<MyRecord<String, Object>> tempHisPatientEmrs) {
        // Duplicates and blank values are dropped first, so records carrying "A", "A", null and ""
        // lead to one call, for "A".
        List<String> outhospIndexNos = tempHisPatientEmrs.stream()
                .map(r -> r.getStr("outhospIndexNo"))
                .filter(s -> s != null && !s.isEmpty())
                .distinct()
                .collect(Collectors.toList());
        if (outhospIndexNos.isEmpty()) {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "prescription_lib同步：无有效outhospIndexNo，跳过");
            return;
        }

        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "prescription_lib待同步outhospIndexNo数量：" + outhospIndexNos.size());
        for (String outhospIndexNo : outhospIndexNos) {
            // Each parameter carries only outhospIndexNo; other fields from this job's parameter
            // are not passed on.
            prescriptionDumpJob.runWithParam(ThirdInvokeParam.builder().outhospIndexNo(outhospIndexNo).build());
        }
        // Counts the calls that were triggered, not the prescription rows that were written.
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "prescription_lib已触发同步条数：" + outhospIndexNos.size());
    }

    /**
     * 同步 medical_case_diag_info 诊断信息
     * type 取值：disease / pattern / rules
     */
    private void syncDiagList(List<MyRecord<String, Object>> tempHisPatientEmrs) throws SQLException {
        // 1. 批量查询 medical_case_record，建立 emrId+visitDate -> id 映射
        List<String> emrIds = tempHisPatientEmrs.stream()
                .map(r -> r.getStr("emrId"))
                .filter(s -> s != null && !s.isEmpty())
                .distinct()
                .collect(Collectors.toList());
        // With no usable emrId, nothing is deleted or inserted.
        if (emrIds.isEmpty()) {
            return;
        }
        // Each id is wrapped in single quotes with any embedded single quote doubled, so O'X
        // becomes 'O''X'.
        StringBuilder sql = new StringBuilder("SELECT id, emr_id AS \"emrId\", visit_date AS \"visitDate\" FROM medical_case_record WHERE emr_id IN (");
        sql.append(emrIds.stream().map(id -> "'" + id.replace("'", "''") + "'").collect(Collectors.joining(","))).append(")");
        List<MyRecord<String, Object>> records = dynamicService.query(DsType.master.name(), sql.toString());
        Map<String, String> emrVisitKey2MedicalCaseRecordId = new HashMap<>();
        for (MyRecord r : records) {
            String mcrId = r.getStr("id");
            Object visitDate = r.get("visitDate");
            String keyDate = visitDate != null ? visitDate.toString() : null;
            // Cuts visitDate at 19 characters, the same way patientEmrKey does, so the keys built
            // from table rows equal the keys built from remote records.
            if (keyDate != null && keyDate.length() > 19) {
                keyDate = keyDate.substring(0, 19);
            }
            String key = r.getStr("emrId") + "_" + keyDate;
            // The query matches on emrId only, so every stored visit of these patients is mapped,
            // including ones not in this batch; only the batch's visits are replaced below.
            emrVisitKey2MedicalCaseRecordId.put(key, mcrId);
        }
        // If none of the emrIds has a stored case record, the method returns before deleting
        // anything.
        if (emrVisitKey2MedicalCaseRecordId.isEmpty()) {
            return;
        }
        // 2. 批量删除该批次患者在库中的 diag_info
        List<String> mcrIds = tempHisPatientEmrs.stream().map(r -> emrVisitKey2MedicalCaseRecordId.get(patientEmrKey(r)))
                .filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // Diagnoses are replaced, not merged. The existing rows of the batch's visits are deleted
        // first; stored visits that the batch does not carry keep theirs.
        dynamicService.deleteByIds(DsType.master.name(), "medical_case_diag_info", "medical_case_record_id", mcrIds);
        // 3. 展开所有 diagList 为批量插入行
        List<Map<String, Object>> diagInfoRows = new ArrayList<>();
        // Records whose key has no stored case record are skipped.
        for (MyRecord r : tempHisPatientEmrs) {
            String key = patientEmrKey(r);
            String mcrId = emrVisitKey2MedicalCaseRecordId.get(key);
            if (mcrId == null) {
                continue;
            }
            Object diagListObj = r.get("diagList");
            // When diagList is missing or is not a List, the visit's old diagnosis rows have
            // already been deleted above and no new ones are added.
            if (!(diagListObj instanceof List)) {
                continue;
            }
            List<?> diagList = (List<?>) diagListObj;
            expandDiagList(mcrId, diagList, diagInfoRows);
        }
        // 4. 批量插入
        if (!diagInfoRows.isEmpty()) {
            // An insert failure is logged and rethrown, so the transaction rolls back the delete
            // above.
            try {
                dynamicService.batchSaveToTable(DsType.master.name(), "medical_case_diag_info", diagInfoRows);
                LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM,
                        "medical_case_diag_info新增条数：" + diagInfoRows.size());
            } catch (Exception e) {
                LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, "medical_case_diag_info批量插入失败：" + e.getMessage());
                // Rethrowing sends the failure on to syncData's caller instead of hiding it after
                // the log entry.
                throw e;
            }
        } else {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "medical_case_diag_info新增条数：0");
        }
    }

    /**
     * 将 diagList 中每条诊断展开为 0～4 条 diagInfo 行（只加非空的项）
     */
    private void expandDiagList(String mcrId, List<?> diagList, List<Map<String, Object>> out) {
        // Entries that are not Maps are ignored.
        for (Object obj : diagList) {
            if (!(obj instanceof Map)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> diag = (Map<String, Object>) obj;
            // "Y" in any letter case gives "1"; anything else, including a missing flag, gives
            // "0". The same flag goes on all up to four rows built from this entry.
            String mainFlag = "Y".equalsIgnoreCase(toStr(diag.get("mainFlag"))) ? "1" : "0";
            // A diagnosis with only diagName and medicalCode set yields two rows, typed "disease"
            // and "pattern".
            addDiagRowIfNonEmpty(out, mcrId, toStr(diag.get("diagName")), toStr(diag.get("diagCode")), "disease", mainFlag);
            addDiagRowIfNonEmpty(out, mcrId, toStr(diag.get("medicalName")), toStr(diag.get("medicalCode")), "pattern", mainFlag);
            // Western diagnoses are also typed "disease", so they share that type with the first
            // row.
            addDiagRowIfNonEmpty(out, mcrId, toStr(diag.get("westernName")), toStr(diag.get("westernCode")), "disease", mainFlag);
            addDiagRowIfNonEmpty(out, mcrId, toStr(diag.get("symptomMethod")), toStr(diag.get("symptomMethodCode")), "rules", mainFlag);
        }
    }

    /**
     * 仅当 name 或 code 至少一个非空时，向 out 添加一条 diagInfo 行（避免空行入库）
     */
    private void addDiagRowIfNonEmpty(List<Map<String, Object>> out, String mcrId, String name, String code, String type, String mainFlag) {
        // name and code come from toStr, so they are never null, and whitespace-only values count
        // as empty because toStr trims them.
        if (name.isEmpty() && code.isEmpty()) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", IdUtil.fastSimpleUUID());
        row.put("medical_case_record_id", mcrId);
        row.put("name", name);
        row.put("code", code);
        row.put("type", type);
        row.put("main_flag", mainFlag);
        out.add(row);
    }

    /**
     * 以 emrId + "_" + visitDate（超过19位时截取前19位）作为 key，与 medical_case_record 中的记录对齐
     */
    private String patientEmrKey(MyRecord<String, Object> r) {
        // For emrId "E1" and a 21-character timestamp string, the key is "E1_" followed by its
        // first 19 characters. A null visitDate gives "E1_null".
        Object visitDate = r.get("visitDate");
        String keyDate = visitDate != null ? visitDate.toString() : null;
        if (keyDate != null && keyDate.length() > 19) {
            keyDate = keyDate.substring(0, 19);
        }
        return r.getStr("emrId") + "_" + keyDate;
    }

    /**
     * 将 patientSex 中含"男"的值转为 "0"，含"女"的值转为 "1"，其他值保持不变
     */
    private void normalizePatientSex(Map<String, MyRecord<String, Object>> hisKey_Record) {
        // Only the deduplicated records are touched, and a null patientSex is left as it is.
        for (MyRecord<String, Object> r : hisKey_Record.values()) {
            Object o = r.get("patientSex");
            if (o == null) {
                continue;
            }
            String s = o.toString();
            String normalized;
            // "男" is checked first, so a value containing both characters becomes "0". "男性"
            // becomes "0", "女" becomes "1", and "未知" stays unchanged.
            if (s.contains("男")) {
                normalized = "0";
            } else if (s.contains("女")) {
                normalized = "1";
            } else {
                normalized = s;
            }

            r.set("patientSex", normalized);
        }
    }

    private static String toStr(Object o) {
        // Maps null to an empty string and trims everything else, so callers can compare results
        // without null checks.
        return o == null ? "" : o.toString().trim();
    }

}
