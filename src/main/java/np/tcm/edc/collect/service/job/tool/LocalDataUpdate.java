/*
 * Reconciles records from a his-side source with rows in the local master data source, for
 * patients, wards, departments, users and a generic entity type chosen by
 * DbConfigContainer.getInfoSynType(). Each method compares two maps keyed the same way, using
 * Guava set views. Keys only on the his side are inserted. Keys on both sides are compared field
 * by field and updated. Keys only on the local side are marked out, his取不到 or invalid. His field
 * names are turned into local column names through DbConfigContainer.localFieldMapping(), and
 * isInitialOnce stops listed fields from being overwritten once the local side already holds a
 * value. Each database write sits in its own try block, so a failure is passed to
 * CommUtil.saveExceptionInfo and the loop moves on to the next key.
 */
package np.tcm.edc.collect.service.job.tool;

import com.google.common.collect.Lists;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.service.dynamic.DynamicService;
import np.tcm.edc.collect.service.job.tool.bean.LocalPatReq;
import np.tcm.edc.collect.service.third.invoke.ThirdMethodEnum;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.ConvertUtil;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.enums.DsType;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.enums.LogType;

import org.springframework.stereotype.Component;

/**
 * @Desc : 本地更新
 */
@Component
public class LocalDataUpdate {

    /**
     * Number of rows sent in one batchSave call by add. For example, 1203 new keys go out as
     * batches of 500, 500 and 203 rows.
     */
    private static final int BATCH_SIZE = 500;
    /**
     * Every save, batchSave and update in this class targets the data source named by
     * DsType.master.
     */
    @Resource
    private DynamicService dynamicService;
    /**
     * Used to find existing local patients before an insert, and to load the candidate rows in
     * updateLocalNotInHospital.
     */
    @Resource
    private LocalDataQuery localDataQuery;

    // 新增本地在院病人
    public boolean addMcs(Map<String, MyRecord<String, Object>> hisKey_Record, Map<String, Map<String, Object>> mcsInAndPreoutKeyFieldAliasValue)
            throws InterruptedException {
        // Keys present in the his map but not in the mcs map are the patients to add.
        // immutableCopy takes a snapshot of the live difference view, so removing keys from
        // hisKey_Record inside the loop neither changes what is iterated nor disturbs the
        // iteration.
        Set<String> difference = Sets
                .difference(hisKey_Record.keySet(), mcsInAndPreoutKeyFieldAliasValue.keySet()).immutableCopy();
        boolean addFlag = false;
        for (String key : difference) {
            MyRecord record = hisKey_Record.get(key);
            String patIndexNo = record.getStr("PAT_INDEX_NO");
            // The local record starts with the his PAT_INDEX_NO under its own name. After that,
            // only his fields that appear in localFieldMapping are copied, each stored under its
            // mapped local column.
            MyRecord recordLocal = new MyRecord();
            recordLocal.set("PAT_INDEX_NO", patIndexNo);
            Iterator<Map.Entry<String, Object>> iterator = record.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String field = next.getKey();
                if (DbConfigContainer.localFieldMapping().containsKey(field)) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, next.getValue());
                }
            }
            // Status is written to whatever local column the mapping gives for STATUS, so every
            // patient that reaches this point is prepared as in.
            String statusLocal = DbConfigContainer.localFieldMapping().get("STATUS");
            recordLocal.set(statusLocal, "in");

            // 记录日志
            if (InfoSynVar.isOpenLogAddPatient) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogAddPatient------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PAT_INDEX_NO " + patIndexNo);
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PATIENTID " + record.get("PATIENTID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "MRN " + record.get("MRN"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "SERIES " + record.get("SERIES"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "STATUS " + record.get("STATUS"));
            }

            //  避免已经存在的情况，有重复则更新
            List<MyRecord<String, Object>> patInfo = localDataQuery.getPatInfo(LocalPatReq.builder()
                    .patientId(recordLocal.get(DbConfigContainer.localFieldMapping().get("PATIENTID")))
                    .mrn(recordLocal.get(DbConfigContainer.localFieldMapping().get("MRN")))
                    .series(recordLocal.get(DbConfigContainer.localFieldMapping().get("SERIES")))
                    .build());
            // Runs before both branches, so whatever HospitalUtil.setHospitalId adds to the record
            // is part of the update as well as the insert.
            HospitalUtil.setHospitalId(recordLocal);
            // The lookup above matches on the mapped PATIENTID, MRN and SERIES values. When a
            // local row already exists, the PAT_INDEX_NO of the first match replaces the his one,
            // so the update goes to that existing row and no second row is created.
            if (!Common.isEmpty(patInfo)) {
                try {
                    recordLocal.set("PAT_INDEX_NO", patInfo.get(0).get("PAT_INDEX_NO"));
                    dynamicService.update(DsType.master.name(), recordLocal);
                } catch (Exception e) {
                    CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
                }
            } else {
                try {
                    // Only the insert branch removes the key from hisKey_Record. A key handled by
                    // the update branch, or whose save throws, stays in the map.
                    dynamicService.save(DsType.master.name(), recordLocal);
                    recordLocal.set("PAT_INDEX_NO", patIndexNo);
                    hisKey_Record.remove(key);
                } catch (Exception e) {
                    CommUtil.getInst().saveExceptionInfo(e, recordLocal, "save", "InPatients", "PAT_INDEX_NO");
                }
            }

            // Set for every key in the difference, whether the update or save succeeded or failed.
            // A true result therefore means at least one his key was missing from the mcs map.
            addFlag = true;
        }

        return addFlag;
    }


    /**
     * For keys present on both sides, writes the his value of each differing field into the local
     * row named by the mcs PAT_INDEX_NO. Guava's entriesDiffering holds only keys found in both
     * inner maps with unequal values, so a field that is absent from either side is never written
     * here.
     */
    public void updateMcs(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate
            , Map<String, Map<String, Object>> mcsInAndPreoutKeyFieldAliasValue) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValueToBeUpdate.keySet(), mcsInAndPreoutKeyFieldAliasValue.keySet())
                .immutableCopy();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValueToBeUpdate.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsInAndPreoutKeyFieldAliasValue.get(key);
            // The his map is the left side and the mcs map the right side. leftValue is therefore
            // the incoming value and rightValue the current local one, which is what isInitialOnce
            // is checked against.
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();

            // 判断是否有效的更新
            if (entriesDiffering.containsKey("SERIES")
                    && entriesDiffering.size() == 1
            ) {
                // A difference in SERIES alone is not treated as a change. For example, his
                // {SERIES=2, NAME=A} against mcs {SERIES=1, NAME=A} is skipped. His {SERIES=2,
                // NAME=B} against mcs {SERIES=1, NAME=A} goes on, and SERIES is written along with
                // NAME when both are mapped.
                continue;
            }

            // 检查是否有要同步的数据
            boolean isValidUpdate = false;

            // The record starts with only the key, so the update carries just PAT_INDEX_NO plus
            // whatever the loop below adds.
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set("PAT_INDEX_NO", mcsFieldAliasValue.get("PAT_INDEX_NO"));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();

                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                // A differing field is copied only if it is mapped and isInitialOnce does not
                // protect it. For example, if NAME is listed as initial-once and the local NAME is
                // already set, a new his NAME is ignored. If the local NAME is null, the his NAME
                // is written.
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());

                    // Set under the literal STATUS key each time a field is copied, so every
                    // update that reaches the database carries it.
                    recordLocal.set("STATUS", "in");

                    isValidUpdate = true;
                }
            }

            // Every differing field was unmapped or protected, so no update runs and nothing is
            // counted.
            if (!isValidUpdate) {
                continue;
            }
            //             记录日志
            if (InfoSynVar.isOpenLogUpdatePatient) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogUpdatePatient------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PAT_INDEX_NO " + recordLocal.get("PAT_INDEX_NO"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PATIENTID " + hisFieldAliasValueToBeUpdate.get("PATIENTID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "MRN " + hisFieldAliasValueToBeUpdate.get("MRN"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "SERIES " + hisFieldAliasValueToBeUpdate.get("SERIES"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "STATUS " + hisFieldAliasValueToBeUpdate.get("STATUS"));
            }
            try {
                dynamicService.update(DsType.master.name(), recordLocal);
                // Incremented only after a successful update. The total is logged once after the
                // loop, even when it is 0.
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地更新条数：" + updateCount);
    }

    //    mcs但是不在his的本地病人更新为出院或者his取不到
    public void updateMcsOut(Map<String, MyRecord<String, Object>> hisKey_RecordCopy, Map<String, Map<String, Object>> mcsKeyFieldAliasValue, String localStatus)
            throws Exception {
        // Keys in the mcs map but absent from hisKey_RecordCopy are local patients that his no
        // longer lists. The method returns at once when there are none.
        Set<String> difference = Sets.difference(mcsKeyFieldAliasValue.keySet(), hisKey_RecordCopy.keySet()).immutableCopy();
        if (difference == null || difference.size() == 0) {
            return;
        }

        // 查询本地更新为出院病人在HIS的状态
        List<String> mrnList = new ArrayList<>();
        // MRN and PATIENTID of every such patient are gathered into parallel lists, so that his
        // can be asked about all of them in one listOutPatients call.
        List<String> pidList = new ArrayList<>();
        for (String key : difference) {
            Map<String, Object> mcsFieldAliasValue = mcsKeyFieldAliasValue.get(key);
            mrnList.add((String) mcsFieldAliasValue.get("MRN"));
            pidList.add((String) mcsFieldAliasValue.get("PATIENTID"));
        }
        ThirdInvokeParam param = ThirdInvokeParam.builder().mrnList(mrnList).pidList(pidList).build();

        List<MyRecord<String, Object>> outPatFromHisList = ThirdMethodEnum.listOutPatients.get(param);

        Map<String, Map<String, Object>> outPatMap;
        // With an empty result, outPatMap is empty, so every key in the difference takes the
        // not-found path below.
        if (CommUtil.getInst().isListNull(outPatFromHisList)) {
            outPatMap = new HashMap<>();
        } else {
            // His results are keyed with CommUtil.generateKey, and each value map also gets that
            // record's PAT_INDEX_NO. outPatMap.get(key) below finds a patient only when this key
            // equals the key used in the mcs map.
            outPatMap = ConvertUtil.getInst().getKeyFieldAliasValue(outPatFromHisList, CommUtil.getInst()::generateKey, (record, map) -> {
                map.put("PAT_INDEX_NO", record.getStr("PAT_INDEX_NO"));
            });
        }


        StringBuilder updateSequenceCode = new StringBuilder();
        StringBuilder failUpdateSequenceIds = new StringBuilder();
        for (String key : difference) {
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            Map<String, Object> mcsFieldAliasValue = mcsKeyFieldAliasValue.get(key);
            recordLocal.set("PAT_INDEX_NO", mcsFieldAliasValue.get("PAT_INDEX_NO"));
            Map<String, Object> fieldAliasValue = outPatMap.get(key);
            // His did not return this patient. When isUpdateHisNotFound is on, the mapped status
            // column is set to his取不到 and the id is counted. Either way the discharge handling is
            // skipped.
            if (CommUtil.getInst().isMapNull(fieldAliasValue)) {
                if (InfoSynVar.isUpdateHisNotFound) {
                    recordLocal.set(DbConfigContainer.localFieldMapping().get("STATUS"), "his取不到");
                    try {
                        dynamicService.update(DsType.master.name(), recordLocal);
                        // The id is appended only after the update succeeds, so the logged his取不到
                        // count reflects completed writes.
                        failUpdateSequenceIds.append(recordLocal.getStr("PAT_INDEX_NO") + ";");
                    } catch (Exception e) {
                        CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
                    }
                }

                continue;
            }

            boolean isValidUpdate = false;
            // Read before the loop. A null or missing OUTADMITTIME later keeps the patient in
            // hospital.
            boolean isOutEmpty = fieldAliasValue.get("OUTADMITTIME") == null;
            for (Map.Entry<String, Object> next : fieldAliasValue.entrySet()) {
                String field = next.getKey();
                String mcsField = DbConfigContainer.localFieldMapping().get(field);
                // Unlike the diff-based methods, every mapped field of the his result is copied
                // even when it equals the local value. Only isInitialOnce, checked against the mcs
                // value stored under the same his field name, can hold a field back.
                if (!Common.isEmpty(mcsField) && !isInitialOnce(field, mcsFieldAliasValue.get(field))) {
                    isValidUpdate = true;
                    recordLocal.set(mcsField, next.getValue());
                    recordLocal.set("STATUS", "out");
                }
            }

            if (!isValidUpdate) {
                continue;
            }
            // 没有出院时间时仍为在院
            if (isOutEmpty) {
                // When his gives no discharge time, the mapped status column is set back to in. A
                // patient missing from the his in-hospital list but lacking OUTADMITTIME is
                // therefore not recorded as discharged.
                recordLocal.set(DbConfigContainer.localFieldMapping().get("STATUS"), "in");
            }
            // 记录日志
            if (InfoSynVar.isOpenLogOutPatient) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogOutPatient------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PAT_INDEX_NO " + recordLocal.get("PAT_INDEX_NO"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PATIENTID " + fieldAliasValue.get("PATIENTID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "MRN " + fieldAliasValue.get("MRN"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "SERIES " + fieldAliasValue.get("SERIES"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "STATUS " + fieldAliasValue.get("STATUS"));
            }
            try {
                dynamicService.update(DsType.master.name(), recordLocal);
                updateSequenceCode.append(recordLocal.getStr("PAT_INDEX_NO") + ";");
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
            }
        }

        // Counts come from splitting the id list. For example, "12;15;" splits into ["12","15"],
        // giving 2. The contains check skips the log when nothing was appended, where
        // "".split(";") would give length 1.
        if (updateSequenceCode.toString().contains(";")) {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地" + localStatus + "更新->出院，条数：" + updateSequenceCode.toString().split(";").length);
        }
        if (failUpdateSequenceIds.toString().contains(";")) {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地" + localStatus + "更新->his取不到，条数：" + failUpdateSequenceIds.toString().split(";").length);
        }
    }


    /**
     * 本地非住院病人更新
     */
    public void updateLocalNotInHospital(List<MyRecord<String, Object>> hisInAndPreOutPatients) throws Exception {
        // Finds local patients that are not in hospital but whom his lists as in or 预出院, and
        // copies the his status and OUTADMITTIME onto them. How the candidates are chosen depends
        // on mappingRule and isSavingProblemData.
        List<MyRecord<String, Object>> localMcsPatFromDb = null;

        // With rules 3 and 5, candidates are found by PATIENTID. Any other rule value uses MRN.
        if (InfoSynVar.mappingRule == 3
                || InfoSynVar.mappingRule == 5) {
            List<String> patientIdList = new ArrayList<>();
            for (MyRecord<String, Object> record : hisInAndPreOutPatients) {
                Object patientId = record.get("PATIENTID");
                // His records without a PATIENTID are left out of the id list. The other ids pass
                // through Common.checkNull.
                if (patientId == null) {
                    continue;
                }
                patientIdList.add(Common.checkNull(patientId));
            }
            // 传输有脏数据，需要更新
            if (InfoSynVar.isSavingProblemData) {
                // 查询本地patientid相同的所有病人
                List<MyRecord<String, Object>> localPatByPatientId = localDataQuery.getPatInfo(LocalPatReq.builder()
                        .pidList(patientIdList)
                        .build());
                // In this mode, every local row for the collected patient ids is loaded regardless
                // of status. Ids that have any in row are noted here. For the other ids, the row
                // with the latest INADMITTIME is kept.
                Map<String, String> localPatientId_InStatus_Map = new HashMap<>();
                Map<String, MyRecord<String, Object>> localPatientId_NewestRecord_Map = new HashMap<>();

                for (MyRecord<String, Object> record : localPatByPatientId) {
                    String patientId = "" + record.get("PATIENTID");
                    String status = record.getStr("STATUS");
                    // For example, if patient P has an out row with INADMITTIME t1 and a his取不到
                    // row with INADMITTIME t2 > t1, the t2 row is kept. If P also has an in row, P
                    // is excluded entirely.
                    if ("in".equals(status)) {
                        localPatientId_InStatus_Map.put(patientId, "");
                    } else {
                        MyRecord<String, Object> recordCompare = localPatientId_NewestRecord_Map.get(patientId);
                        // The comparison is strictly less than, so when two rows share an
                        // INADMITTIME the one seen first is kept.
                        if (recordCompare == null || recordCompare.getDate("INADMITTIME").getTime() < record.getDate("INADMITTIME").getTime()) {
                            localPatientId_NewestRecord_Map.put(patientId, record);
                        }
                    }
                }
                // Builds the candidate list with exactly one row per patient id that has no in
                // row, namely the newest row picked above.
                localMcsPatFromDb = new ArrayList<>();
                Map<String, String> patientId_Out_Map = new HashMap<>();
                for (MyRecord<String, Object> record : localPatByPatientId) {
                    String patientId = "" + record.get("PATIENTID");
                    // 已有在院记录或已处理过的patientid跳过
                    if (localPatientId_InStatus_Map.containsKey(patientId) || patientId_Out_Map.containsKey(patientId)) {
                        continue;
                    }
                    patientId_Out_Map.put(patientId, "");
                    localMcsPatFromDb.add(localPatientId_NewestRecord_Map.get(patientId));
                }
            } else {
                // 查询本地出院、his取不到、预出院状态的病人
                localMcsPatFromDb = localDataQuery.getPatInfo(LocalPatReq.builder()
                        .statusList(Lists.newArrayList("out", "his取不到", "预出院"))
                        .pidList(patientIdList)
                        .build());
            }
        } else {
            // By MRN, each his MRN passes through Common.checkNull. Local rows with status out,
            // his取不到 or 预出院 and a matching MRN are loaded.
            List<String> mrnList = new ArrayList<>();
            for (MyRecord<String, Object> record : hisInAndPreOutPatients) {
                mrnList.add(Common.checkNull(record.get("MRN")));
            }
            localMcsPatFromDb = localDataQuery.getPatInfo(LocalPatReq.builder()
                    .statusList(Lists.newArrayList("out", "his取不到", "预出院"))
                    .mrnList(mrnList)
                    .build());
        }

        StringBuilder updateSequenceIds = new StringBuilder();
        // 所有在his的在院、预出院病人map
        Map<String, MyRecord<String, Object>> hisInAndPreOutKey_Record = ConvertUtil.getInst()
                .getKeyRecord(hisInAndPreOutPatients, CommUtil.getInst()::generateKey);

        // Each candidate is keyed with CommUtil.generateKey and looked up among the his
        // in-hospital and pre-discharge records. Candidates his does not hold are left unchanged.
        for (MyRecord<String, Object> record : localMcsPatFromDb) {
            String key = CommUtil.getInst().generateKey(record);
            MyRecord<String, Object> hisRecord = hisInAndPreOutKey_Record.get(key);
            // 查不到判定为出院
            if (hisRecord == null) {
                continue;
            } else {
                String hisStatus = "" + hisRecord.get("STATUS");
                // Only a his status of in or 预出院 leads to an update. Any other status leaves the
                // local row as it is.
                if (!"in".equals(hisStatus) && !"预出院".equals(hisStatus)) {
                    continue;
                }
                // The update carries only the key, the his status in the mapped status column, and
                // the his OUTADMITTIME in the mapped out-time column, copied as is even when null.
                MyRecord<String, Object> recordLocal = new MyRecord<>();
                recordLocal.set("PAT_INDEX_NO", record.getStr("PAT_INDEX_NO"));
                String localStatus = DbConfigContainer.localFieldMapping().get("STATUS");
                recordLocal.set(localStatus, hisStatus);
                String localOutTime = DbConfigContainer.localFieldMapping().get("OUTADMITTIME");
                Object outadmittime = hisRecord.get("OUTADMITTIME");
                recordLocal.set(localOutTime, outadmittime);
                try {
                    dynamicService.update(DsType.master.name(), recordLocal);
                    // The ids updated, counted in the log at the end.
                    updateSequenceIds.append(record.getStr("PAT_INDEX_NO") + ";");
                } catch (Exception e) {
                    CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
                }

            }
        }

        // Same counting as in updateMcsOut: the number of ids in the semicolon list, logged only
        // when at least one update succeeded.
        if (updateSequenceIds.toString().contains(";")) {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地非住院病人->住院、预出院，条数：" + updateSequenceIds.toString().split(";").length);
        }
    }


    // 新增本地病区
    public void addMcsWards(Map<String, MyRecord<String, Object>> hisKey_Record, Map<String, Map<String, Object>> mcsWardsoutKeyFieldAliasValue) throws InterruptedException {
        // Inserts wards whose key is on the his side only, mapping fields as for patients. It logs
        // no count.
        Set<String> difference = Sets
                .difference(hisKey_Record.keySet(), mcsWardsoutKeyFieldAliasValue.keySet()).immutableCopy();
        for (String key : difference) {
            MyRecord record = hisKey_Record.get(key);
            MyRecord recordLocal = new MyRecord();
            Iterator<Map.Entry<String, Object>> iterator = record.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String field = next.getKey();
                if (DbConfigContainer.localFieldMapping().containsKey(field)) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, next.getValue());
                } else if ("WARDINDEXNO".equals(field)) {
                    recordLocal.set(InfoSynType.WARD.getLocalPrimaryKey(), next.getValue());
                }
            }
            if (InfoSynVar.isOpenLogAddWard) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogAddWard------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, DbConfigContainer.getLocalPrimaryKey() + "：" + recordLocal.get(DbConfigContainer.getLocalPrimaryKey()));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "WARD_CODE：" + recordLocal.get("WARD_CODE"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "WARD_NAME：" + recordLocal.get("WARD_NAME"));
            }
            try {
                // These extra columns are set inside the try just before the save. CREATE_TIME and
                // UPDATE_TIME come from two separate clock reads, so they can differ by a
                // millisecond.
                HospitalUtil.setHospitalId(recordLocal);
                recordLocal.set("SOURCE_FLAG", 1);
                recordLocal.set("CREATE_TIME", new Timestamp(System.currentTimeMillis()));
                recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
                dynamicService.save(DsType.master.name(), recordLocal);
                // The key leaves hisKey_Record only after the save succeeds. A failed ward stays
                // in the map.
                hisKey_Record.remove(key);
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "save", "wards", DbConfigContainer.getLocalPrimaryKey());
            }
        }
    }


    /**
     * Same diff-and-write pattern as updateMcs, with the local key taken from the mcs WARDCODE
     * value. There is no SERIES exception and no status is set.
     */
    public void updateMcsWards(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate, Map<String, Map<String, Object>> mcsWardsoutKeyFieldAliasValue) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValueToBeUpdate.keySet(), mcsWardsoutKeyFieldAliasValue.keySet())
                .immutableCopy();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValueToBeUpdate.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsWardsoutKeyFieldAliasValue.get(key);
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();
            // 检查是否有要同步的数据
            boolean isValidUpdate = false;
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set(DbConfigContainer.getLocalPrimaryKey(), mcsFieldAliasValue.get("WARDCODE"));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();
                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());
                    isValidUpdate = true;
                }
            }
            if (!isValidUpdate) {
                continue;
            }
            try {
                // 记录日志
                if (InfoSynVar.isOpenLogUpdateWard) {
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogUpdateWard------------");
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, DbConfigContainer.getLocalPrimaryKey() + "：" + recordLocal.get(DbConfigContainer.getLocalPrimaryKey()));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "WARD_CODE：" + hisFieldAliasValueToBeUpdate.get("WARDCODE"));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "WARD_NAME：" + hisFieldAliasValueToBeUpdate.get("WARDNAME"));
                }
                // SOURCE_FLAG and UPDATE_TIME are added only when there is a real change to write,
                // so unchanged wards keep their old UPDATE_TIME.
                recordLocal.set("SOURCE_FLAG", 1);
                recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "wards", DbConfigContainer.getLocalPrimaryKey());
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地Wards更新条数：" + updateCount);
    }


    // 新增本地科室
    public void addMcsDepts(Map<String, MyRecord<String, Object>> hisKey_Record, Map<String, Map<String, Object>> mcsDeptsoutKeyFieldAliasValue) throws InterruptedException {
        // Inserts departments present only on the his side. Only mapped fields and the hospital id
        // are added, with no timestamps, and no count is logged.
        Set<String> difference = Sets
                .difference(hisKey_Record.keySet(), mcsDeptsoutKeyFieldAliasValue.keySet()).immutableCopy();
        for (String key : difference) {
            MyRecord record = hisKey_Record.get(key);
            MyRecord recordLocal = new MyRecord();
            Iterator<Map.Entry<String, Object>> iterator = record.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String field = next.getKey();
                if (DbConfigContainer.localFieldMapping().containsKey(field)) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, next.getValue());
                }
            }
            try {
                if (InfoSynVar.isOpenLogAddDept) {
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogAddDept------------");
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_INDEX_NO：" + recordLocal.get("DEPT_INDEX_NO"));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_CODE：" + recordLocal.get("DEPT_CODE"));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_NAME：" + recordLocal.get("DEPT_NAME"));
                }
                HospitalUtil.setHospitalId(recordLocal);
                dynamicService.save(DsType.master.name(), recordLocal);
                // Runs only when the save did not throw, so a failed department key stays in
                // hisKey_Record.
                hisKey_Record.remove(key);
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "save", "depts", "DEPT_INDEX_NO");
            }
        }
    }


    /**
     * Same diff-and-write pattern, keyed by the mcs DEPTINDEXNO value stored as DEPT_INDEX_NO.
     * Nothing beyond the changed mapped fields is added.
     */
    public void updateMcsDepts(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate, Map<String, Map<String, Object>> mcsDeptsoutKeyFieldAliasValue) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValueToBeUpdate.keySet(), mcsDeptsoutKeyFieldAliasValue.keySet())
                .immutableCopy();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValueToBeUpdate.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsDeptsoutKeyFieldAliasValue.get(key);
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();
            // 检查是否有要同步的数据
            boolean isValidUpdate = false;
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set("DEPT_INDEX_NO", mcsFieldAliasValue.get("DEPTINDEXNO"));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();
                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());
                    isValidUpdate = true;
                }
            }
            if (!isValidUpdate) {
                continue;
            }
            try {
                // 记录日志
                if (InfoSynVar.isOpenLogUpdateDept) {
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogUpdateDept------------");
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_INDEX_NO：" + recordLocal.get("DEPT_INDEX_NO"));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_CODE：" + hisFieldAliasValueToBeUpdate.get("DEPTCODE"));
                    LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "DEPT_NAME：" + hisFieldAliasValueToBeUpdate.get("DEPTNAME"));
                }
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "depts", "DEPT_INDEX_NO");
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地Depts更新条数：" + updateCount);
    }


    // 新增本地用户
    public void addMcsUsers(Map<String, MyRecord<String, Object>> hisKey_Record, Map<String, Map<String, Object>> mcsUsersoutKeyFieldAliasValue) throws InterruptedException {
        // Inserts users present only on the his side. Each successful save is counted, the key is
        // removed, and the total is logged at the end.
        int addCount = 0;
        Set<String> difference = Sets
                .difference(hisKey_Record.keySet(), mcsUsersoutKeyFieldAliasValue.keySet()).immutableCopy();
        for (String key : difference) {
            MyRecord record = hisKey_Record.get(key);
            MyRecord recordLocal = new MyRecord();
            Iterator<Map.Entry<String, Object>> iterator = record.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                String field = next.getKey();
                if (DbConfigContainer.localFieldMapping().containsKey(field)) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, next.getValue());
                }
            }
            if (InfoSynVar.isOpenLogAddUser) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogAddUser------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "ID：" + recordLocal.get("ID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "USER_CODE：" + recordLocal.get("USER_CODE"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "USER_NAME：" + recordLocal.get("USER_NAME"));
            }
            try {
                // Hospital id and both timestamps are set inside the try, so they exist only on
                // records that reach save.
                HospitalUtil.setHospitalId(recordLocal);
                recordLocal.set("CREATE_TIME", new Timestamp(System.currentTimeMillis()));
                recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
                dynamicService.save(DsType.master.name(), recordLocal);
                hisKey_Record.remove(key);
                addCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "save", DbConfigContainer.getLocalTableName(), DbConfigContainer.getLocalPrimaryKey());
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地Users新增条数：" + addCount);
    }


    /**
     * Same diff-and-write pattern, keyed by the mcs USERINDEXID value under the configured local
     * primary key. UPDATE_TIME is refreshed on each written row.
     */
    public void updateMcsUsers(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate, Map<String, Map<String, Object>> mcsUsersoutKeyFieldAliasValue) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValueToBeUpdate.keySet(), mcsUsersoutKeyFieldAliasValue.keySet())
                .immutableCopy();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValueToBeUpdate.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsUsersoutKeyFieldAliasValue.get(key);
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();
            // 检查是否有要同步的数据
            boolean isValidUpdate = false;
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set(DbConfigContainer.getLocalPrimaryKey(), mcsFieldAliasValue.get("USERINDEXID"));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();
                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());
                    isValidUpdate = true;
                }
            }
            if (!isValidUpdate) {
                continue;
            }
            // 记录日志
            if (InfoSynVar.isOpenLogUpdateUser) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogUpdateUser------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "ID：" + recordLocal.get("ID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "USER_CODE：" + hisFieldAliasValueToBeUpdate.get("USERCODE"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "USER_NAME：" + hisFieldAliasValueToBeUpdate.get("USERNAME"));
            }
            try {
                recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", DbConfigContainer.getLocalTableName(), DbConfigContainer.getLocalPrimaryKey());
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地Users更新条数：" + updateCount);
    }

    /**
     * Users in the mcs map but missing from the his map get IS_VALID set to 0. No field comparison
     * is done. Logging reuses the isOpenLogUpdateUser switch.
     */
    void updateMcsUsersInvalid(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate, Map<String, Map<String, Object>> mcsUsersoutKeyFieldAliasValue) {
        // The live view is enough for the emptiness check. It is copied before the loop so that
        // iteration works on a fixed set.
        Sets.SetView<String> invalidKeys = Sets.difference(mcsUsersoutKeyFieldAliasValue.keySet(), hisKeyFieldAliasValueToBeUpdate.keySet());
        if (invalidKeys.isEmpty()) {
            return;
        }
        int updateCount = 0;
        Set<String> keys = invalidKeys.immutableCopy();
        for (String key : keys) {
            Map<String, Object> mcsFieldAliasValue = mcsUsersoutKeyFieldAliasValue.get(key);
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set(DbConfigContainer.getLocalPrimaryKey(), mcsFieldAliasValue.get("USERINDEXID"));
            // The update carries only the primary key and IS_VALID, so no other user column is
            // touched.
            recordLocal.set("IS_VALID", 0);
            // 记录日志
            if (InfoSynVar.isOpenLogUpdateUser) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogUpdateUserInvalid------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "ID：" + recordLocal.get("ID"));
            }
            try {
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", DbConfigContainer.getLocalTableName(), DbConfigContainer.getLocalPrimaryKey());
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地Users更新为无效条数：" + updateCount);
    }


    /**
     * Same as updateMcs, including the SERIES-only skip, but no STATUS value is forced. Logging
     * uses the isOpenLogOutPatient switch, and the count is logged as discharge updates.
     */
    public void updateOutMcs(Map<String, Map<String, Object>> hisKeyFieldAliasValueToBeUpdate
            , Map<String, Map<String, Object>> mcsInAndPreoutKeyFieldAliasValue) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValueToBeUpdate.keySet(), mcsInAndPreoutKeyFieldAliasValue.keySet())
                .immutableCopy();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValueToBeUpdate.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsInAndPreoutKeyFieldAliasValue.get(key);
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();

            // 判断是否有效的更新
            if (entriesDiffering.containsKey("SERIES")
                    && entriesDiffering.size() == 1
            ) {
                continue;
            }

            // 检查是否有要同步的数据
            boolean isValidUpdate = false;

            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set("PAT_INDEX_NO", mcsFieldAliasValue.get("PAT_INDEX_NO"));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();

                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());

                    isValidUpdate = true;
                }
            }

            if (!isValidUpdate) {
                continue;
            }
            //             记录日志
            if (InfoSynVar.isOpenLogOutPatient) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=isOpenLogOutPatient------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PAT_INDEX_NO " + recordLocal.get("PAT_INDEX_NO"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "PATIENTID " + hisFieldAliasValueToBeUpdate.get("PATIENTID"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "MRN " + hisFieldAliasValueToBeUpdate.get("MRN"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "SERIES " + hisFieldAliasValueToBeUpdate.get("SERIES"));
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "STATUS " + hisFieldAliasValueToBeUpdate.get("STATUS"));
            }
            try {
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", "InPatients", "PAT_INDEX_NO");
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地出院更新条数：" + updateCount);

    }


    /**
     * Generic insert for the current InfoSynType. The caller's extrasSetter runs on each mapped
     * record before CREATE_TIME and UPDATE_TIME are set, so those two timestamps always win over
     * any values it puts there. With no new keys, it logs a count of 0 and returns.
     */
    public void add(Map<String, MyRecord<String, Object>> hisKey_Record, Map<String, Map<String, Object>> mcsKeyFieldAliasValue, Consumer<MyRecord<String, Object>> extrasSetter) {
        int addCount = 0;
        Set<String> difference = Sets.difference(hisKey_Record.keySet(), mcsKeyFieldAliasValue.keySet()).immutableCopy();
        String infoSynTypeName = DbConfigContainer.getInfoSynType().name();
        if (difference.isEmpty()) {
            LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地[" + infoSynTypeName + "]新增条数：" + addCount);
            return;
        }

        // keyList fixes one order for the keys, and recordList is built in that same order. Index
        // start + i in recordList therefore belongs to batchKeys.get(i) in the fallback below.
        List<String> keyList = new ArrayList<>(difference);
        List<MyRecord<String, Object>> recordList = new ArrayList<>(keyList.size());
        for (String key : keyList) {
            MyRecord<String, Object> record = hisKey_Record.get(key);
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            for (Map.Entry<String, Object> next : record.entrySet()) {
                String field = next.getKey();
                if (DbConfigContainer.localFieldMapping().containsKey(field)) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, next.getValue());
                }
            }
            extrasSetter.accept(recordLocal);
            recordLocal.set("CREATE_TIME", new Timestamp(System.currentTimeMillis()));
            recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
            recordList.add(recordLocal);
        }

        // This generic path reuses the isOpenLogAddUser switch for its log line.
        if (InfoSynVar.isOpenLogAddUser) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=add[" + infoSynTypeName + "]------------");
        }

        for (int start = 0; start < keyList.size(); start += BATCH_SIZE) {
            // end is capped at the list size, so the last batch may be short. With 1203 keys,
            // start takes 0, 500 and 1000, and end takes 500, 1000 and 1203.
            int end = Math.min(start + BATCH_SIZE, keyList.size());
            List<String> batchKeys = keyList.subList(start, end);
            List<Map<String, Object>> batchRecords = new ArrayList<>(end - start);
            for (MyRecord<String, Object> recordLocal : recordList.subList(start, end)) {
                batchRecords.add(recordLocal);
            }

            try {
                dynamicService.batchSave(DsType.master.name(), batchRecords);
                addCount += batchRecords.size();
                // On success, all keys of the batch leave hisKey_Record. keyList is a separate
                // ArrayList, so these removals do not disturb batchKeys.
                batchKeys.forEach(hisKey_Record::remove);
            } catch (Exception batchException) {
                // 降级：批量失败时逐条插入
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG,
                        "批量插入[" + infoSynTypeName + "]失败，降级逐条插入，batchSize=" + batchRecords.size());
                // After a failed batch, each of its rows is saved on its own. Only rows that
                // succeed are counted and removed, and rows that fail again are recorded and their
                // keys remain in hisKey_Record.
                for (int i = 0; i < batchRecords.size(); i++) {
                    MyRecord<String, Object> recordLocal = recordList.get(start + i);
                    String hisKey = batchKeys.get(i);
                    try {
                        dynamicService.save(DsType.master.name(), recordLocal);
                        hisKey_Record.remove(hisKey);
                        addCount++;
                    } catch (Exception e) {
                        CommUtil.getInst().saveExceptionInfo(e, recordLocal, "save", DbConfigContainer.getLocalTableName(), DbConfigContainer.getLocalPrimaryKey());
                    }
                }
            }
        }

        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地[" + infoSynTypeName + "]新增条数：" + addCount);
    }


    /**
     * Generic diff-and-write for the current InfoSynType. localPkField names both the key entry
     * read from each mcs value map and the column used to identify the local row.
     */
    public void update(Map<String, Map<String, Object>> hisKeyFieldAliasValue, Map<String, Map<String, Object>> mcsKeyFieldAliasValue, String localPkField) {
        int updateCount = 0;
        Set<String> keys = Sets.intersection(hisKeyFieldAliasValue.keySet(), mcsKeyFieldAliasValue.keySet()).immutableCopy();
        String infoSynTypeName = DbConfigContainer.getInfoSynType().name();
        for (String key : keys) {
            Map<String, Object> hisFieldAliasValueToBeUpdate = hisKeyFieldAliasValue.get(key);
            Map<String, Object> mcsFieldAliasValue = mcsKeyFieldAliasValue.get(key);
            MapDifference<String, Object> difference = Maps.difference(hisFieldAliasValueToBeUpdate, mcsFieldAliasValue);
            Map<String, MapDifference.ValueDifference<Object>> entriesDiffering = difference.entriesDiffering();
            // 检查是否有要同步的数据
            boolean isValidUpdate = false;
            MyRecord<String, Object> recordLocal = new MyRecord<>();
            recordLocal.set(localPkField, mcsFieldAliasValue.get(localPkField));
            for (Map.Entry<String, MapDifference.ValueDifference<Object>> next : entriesDiffering.entrySet()) {
                String field = next.getKey();
                MapDifference.ValueDifference<Object> valueDifference = next.getValue();
                if (DbConfigContainer.localFieldMapping().containsKey(field) && !isInitialOnce(field, valueDifference.rightValue())) {
                    String mcsField = DbConfigContainer.localFieldMapping().get(field);
                    recordLocal.set(mcsField, valueDifference.leftValue());
                    isValidUpdate = true;
                }
            }
            if (!isValidUpdate) {
                continue;
            }
            // 记录日志
            if (InfoSynVar.isOpenLogUpdateUser) {
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "-----------logType=update[" + infoSynTypeName + "]------------");
                LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "key：" + key);
            }
            try {
                recordLocal.set("UPDATE_TIME", new Timestamp(System.currentTimeMillis()));
                dynamicService.update(DsType.master.name(), recordLocal);
                updateCount++;
            } catch (Exception e) {
                CommUtil.getInst().saveExceptionInfo(e, recordLocal, "update", DbConfigContainer.getLocalTableName(), DbConfigContainer.getLocalPrimaryKey());
            }
        }
        LogUtil.getInst().sendMess(this, LogType.UPDATE_NUM, "本地[" + infoSynTypeName + "]更新条数：" + updateCount);
    }

    /**
     * Returns true only when the current local value is non-null and the field is listed for the
     * current InfoSynType. Callers then skip that field, so listed fields are filled once and
     * never overwritten.
     */
    private boolean isInitialOnce(String entity, Object rightValue) {
        // 不需要校验
        if (rightValue == null) {
            return false;
        }
        // The list is looked up per InfoSynType from InfoSynConfigAll.initialOnceEntityMap. A
        // missing or empty list protects no field.
        List<String> list = InfoSynConfigAll.initialOnceEntityMap.get(DbConfigContainer.getInfoSynType());
        if (Common.isEmpty(list)) {
            return false;
        }
        if (!list.contains(entity)) {
            return false;
        }
        return true;
    }
}
