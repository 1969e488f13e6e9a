/*
 * Mirrors the pharmacy herb list returned by a third-party call into the local herb_lib store.
 * syncData fetches the remote records and keys them by drugCode. It then loads the local rows with
 * their ids and passes both maps to LocalDataUpdate, first to add and then to update, logging
 * counts and timings at each step. run is the entry point: it delegates to syncMultiHospitalData,
 * catches and logs any exception, and keeps static call and time totals for a running average.
 */
package np.tcm.edc.collect.service.job;

import cn.hutool.core.util.IdUtil;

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
import org.springframework.transaction.annotation.Transactional;

@Service("hospitalPharmacyDumpJob")
public class HospitalPharmacyDumpJob implements HospitalDumpJob {
    /**
     * Static, so shared by every instance; counts run invocations since class load. It is
     * incremented before timing, so the divisor in the average is at least 1.
     */
    private static int callTimes = 0;
    /**
     * Sum of the elapsed milliseconds of all run calls.
     */
    private static long totalTime = 0;

    @Resource
    private LocalDataQuery localDataQuery;

    @Resource
    private LocalDataUpdate localDataUpdate;
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncData() throws Exception {
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "###########################################");
        LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "同步药房药库信息HERB_LIB job开始。。。。。。");
        // The hospital context is optional here: when it is absent only the name line is skipped
        // and the sync still proceeds.
        Hospital hospital = HospitalUtil.hospitalThread.get();
        if (hospital != null) {
            LogUtil.getInst().sendMess(this, LogType.SYS_MSG, hospital.getHospitalName() + "(code=" + hospital.getHospitalCode() + ")");
        }
        long fetchStart = System.currentTimeMillis();
        List<MyRecord<String, Object>> myRecords = ThirdMethodEnum.listPharmacyHerbs.get(new ThirdInvokeParam());
        // A null or empty fetch ends the sync early after logging a zero size, so neither add nor
        // update runs for this call.
        if (CommUtil.getInst().isListNull(myRecords)) {
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取HERB_LIB信息，size：0");
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取HERB_LIB信息：" + (System.currentTimeMillis() - fetchStart) + "ms");
            return;
        } else {
            LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取HERB_LIB信息，size：" + myRecords.size());
        }
        long fetchEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取HERB_LIB信息：" + (fetchEnd - fetchStart) + "ms");
        // Keyed by drugCode, so several fetched rows with the same code collapse to one entry, and
        // the size logged next can be below the fetched count.
        Map<String, MyRecord<String, Object>> herbMap = ConvertUtil.getInst().getKeyRecord(myRecords, "drugCode");
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取HERB_LIB信息，去重后size：" + herbMap.size());
        long queryStart = System.currentTimeMillis();
        List<MyRecord<String, Object>> libRecords = localDataQuery.get();
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM, "取本地herb_lib信息：" + libRecords.size());
        long queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "取本地herb_lib信息：" + (queryEnd - queryStart) + "ms");
        // Maps each local drugCode to its id field; the same map is passed to both add and update
        // below as the local side of the comparison.
        Map<String, Map<String, Object>> idMap = ConvertUtil.getInst().getKeyFieldAliasValue(libRecords, "drugCode", "id");
        queryStart = System.currentTimeMillis();
        // The callback gives each record it receives a fresh dash-free UUID (Hutool
        // fastSimpleUUID) as id and stamps the current hospital id on it.
        localDataUpdate.add(herbMap, idMap, (record) -> {
            record.set("id", IdUtil.fastSimpleUUID());
            HospitalUtil.setHospitalId(record);
        });
        queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地herb_lib新增：" + (queryEnd - queryStart) + "ms.");
        queryStart = System.currentTimeMillis();
        // Built only after add, so any id the callback wrote onto records still held in herbMap
        // ends up in the map passed to update.
        Map<String, Map<String, Object>> idAfterMap = ConvertUtil.getInst().getKeyFieldAliasValue(new ArrayList<>(herbMap.values()), "drugCode", "id");
        localDataUpdate.update(idAfterMap, idMap, "id");
        queryEnd = System.currentTimeMillis();
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "本地herb_lib更新：" + (queryEnd - queryStart) + "ms.");
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM,"******HERB_LIB同步完毕******");
    }

    @Override
    @ExtInter(synType= InfoSynType.HERB_LIB)
    public void run() {
        callTimes++;
        long start = Calendar.getInstance().getTimeInMillis();
        // Any exception from the multi-hospital sync is caught and its full stack trace is logged
        // as SYS_ERROR. As a result run never throws, and the timing and counters below are
        // recorded even when the sync fails.
        try {
            syncMultiHospitalData();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, sw.toString());
        }
        long end = Calendar.getInstance().getTimeInMillis();
        // The average divides this total by callTimes.
        totalTime += (end - start);
        LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME,"HERB_LIB job执行：" + (end - start) + " ms processed, avg:"
                + totalTime*1.0/(callTimes) + " ms"
                + ", callTimes is:" + callTimes);
        LogUtil.getInst().sendMess(this, LogType.FETCH_NUM,"HERB_LIB已执行次数：" + callTimes);
    }
}
