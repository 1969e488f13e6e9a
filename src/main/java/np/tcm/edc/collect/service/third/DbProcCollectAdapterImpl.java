/*
 * Collects patient lists from a configured database. It either runs a custom statement taken from
 * CommUtil parameters or calls the stored procedure named in the interface config. Each method
 * reads the current DbConfigContainer entry for the data source alias and procedure name, queries
 * through DynamicService and passes non-empty results to a CommUtil parser. Only the in-patient
 * and discharged-patient pulls are overridden; the other CollectAdapter pulls keep their empty
 * defaults.
 */
package np.tcm.edc.collect.service.third;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.service.dynamic.DynamicService;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;

import org.springframework.stereotype.Service;

/**
 * 通过数据库存储过程采集数据
 */
@Service(value = "dbProcCollectAdapterImpl")
public class DbProcCollectAdapterImpl implements CollectAdapter {
    @Resource
    private DynamicService dynamicService;

    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        DbConfigDto dbConfig = DbConfigContainer.get();
        assert dbConfig != null;
        InterfaceInfoConfigDto cfg = dbConfig.getInterfaceInfoConfig();
        String alias = dbConfig.getAlias();
        // 自定义查询语句
        String inPatientAll = CommUtil.getParam("inpatient_all");
        // A non-empty inpatient_all parameter runs as given; otherwise the procedure is called
        // with 'IN' and two empty arguments.
        String sql = !Common.isEmpty(inPatientAll) ? inPatientAll : "call " + cfg.getInterfaceName() + "('IN','','') ";
        List<MyRecord<String, Object>> rs = dynamicService.query(alias, sql);
        // An empty or null result yields a fresh empty list without calling the parser.
        return CollUtil.isEmpty(rs) ? Lists.newArrayList() : CommUtil.getInst().parseInPatients(Lists.newArrayList(rs));
    }

    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        DbConfigDto dbConfig = DbConfigContainer.get();
        assert dbConfig != null;
        InterfaceInfoConfigDto cfg = dbConfig.getInterfaceInfoConfig();
        String alias = dbConfig.getAlias();
        // 自定义查询语句
        String inPatientByWard = CommUtil.getParam("inpatient_by_ward");
        // The ward code is bound as a value, in place of ${wardCode} or '${wardCode}'
        String sql = !Common.isEmpty(inPatientByWard) ? inPatientByWard.replace("'${wardCode}'", "#{param.wardCode}").replace("${wardCode}", "#{param.wardCode}")
                : "call " + cfg.getInterfaceName() + "('IN','',#{param.wardCode})";
        // The ward code reaches the statement only as a bound value, under the name wardCode the
        // placeholder uses.
        List<MyRecord<String, Object>> rs = dynamicService.query(alias, sql, Collections.singletonMap("wardCode", wardCode));
        return CollUtil.isEmpty(rs) ? Lists.newArrayList() : CommUtil.getInst().parseInPatients(Lists.newArrayList(rs));
    }

    @Override
    public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        DbConfigDto dbConfig = DbConfigContainer.get();
        assert dbConfig != null;
        InterfaceInfoConfigDto cfg = dbConfig.getInterfaceInfoConfig();
        String alias = dbConfig.getAlias();
        String interfaceName = cfg.getInterfaceName();
        // Ids go in chunks of InfoSynVar.splitBatchSize; with 1200 ids and a size of 500, the
        // procedure runs three times, for 0–499, 500–999 and 1000–1199.
        int batchSize = InfoSynVar.splitBatchSize;
        List<MyRecord<String, Object>> rsList = new ArrayList<>();
        int size = pidList.size();
        // 按批次拼装病人id，调用存储过程查询出院病人
        for (int i = 0; i < size; i += batchSize) {
            List<String> newList = pidList.subList(i, Math.min(i + batchSize, size));
            StringBuilder builder = new StringBuilder();
            for (String pid:newList){
                builder.append("'"+ pid +"', ");
            }
            // Removes the trailing ', ' after the last id. Each batch holds at least one id, so
            // the text is never shorter than two characters here; ids a and b give 'a', 'b'.
            builder.delete(builder.toString().length() -2 , builder.toString().length());
            // The quoted ids go to the procedure as one bound text value.
            String sql = "call "+ interfaceName + "('出院', #{param.pids}, '')";
            List<MyRecord<String, Object>> rs = dynamicService.query(alias, sql, Collections.singletonMap("pids", builder.toString()));
            if (CollUtil.isNotEmpty(rs)) {
                // Each batch's rows are parsed separately and appended in batch order.
                List<MyRecord<String, Object>> newRs = CommUtil.getInst().parseRs4OutPatient(Lists.newArrayList(rs));
                if (CollUtil.isNotEmpty(newRs)) {
                    rsList.addAll(newRs);
                }
            }
        }
        return rsList;
    }
}
