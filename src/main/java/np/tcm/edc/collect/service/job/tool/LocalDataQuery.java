/*
 * Builds a select over the configured local patient table and runs it on the master data source.
 * getPatInfo hands an empty map to genPatSql, which starts from genSql's base query and appends
 * one and-condition per filled request field, storing each value in the map under the name its
 * #{param.name} placeholder uses. It then adds the hospital filter, logs the text, and the query
 * runs with that map. get runs the base query alone. Column names come from DbConfigContainer's
 * local field mapping; the table and key come from its current sync type.
 */
package np.tcm.edc.collect.service.job.tool;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.service.dynamic.DynamicService;
import np.tcm.edc.collect.service.job.tool.bean.LocalPatReq;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.collect.util.SqlUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.enums.DsType;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.enums.LogType;

import org.springframework.stereotype.Component;

/**
 * 功用概述：
 * 1.拼装获取本地信息的sql
 * 2.执行sql获取本地数据
 */
@Component
public class LocalDataQuery {
    @Resource
    private DynamicService dynamicService;

    /**
     * 取本地病人数据
     *
     * @param req {@link LocalPatReq}
     * @return {@link MyRecord}
     */
    public List<MyRecord<String, Object>> getPatInfo(LocalPatReq req) {
        /* 拼装获取本地信息的sql */
        Map<String, Object> param = new HashMap<>();
        // The map is filled while the text is built, so it must exist before genPatSql and go to
        // the query unchanged.
        String sqlBuilder = genPatSql(req, param);
        return dynamicService.query(DsType.master.name(), sqlBuilder, param);
    }

    /**
     * 拼装查询语句sql
     *
     * @param req {@link LocalPatReq}
     * @param param 查询条件的值，按 #{param.名称} 绑定
     */
    private String genPatSql(LocalPatReq req, Map<String, Object> param) {
        String sqlBuilder = genSql();
        // A null request skips every field filter but still gets the hospital condition.
        if (req != null) {
            Map<String, String> localPatientFieldMap = DbConfigContainer.localFieldMapping();
            // 根据状态过滤，多状态
            if (CollUtil.isNotEmpty(req.getStatusList())) {
                param.put("statusList", req.getStatusList());
                // One indexed placeholder per entry; three statuses give
                // #{param.statusList[0]},#{param.statusList[1]},#{param.statusList[2]}. If status
                // is also set, both conditions are joined with and.
                sqlBuilder += " and " + localPatientFieldMap.get("STATUS") + " in (" + IntStream.range(0, req.getStatusList().size())
                        .mapToObj(i -> "#{param.statusList[" + i + "]}").collect(Collectors.joining(",")) + ") ";
            }

            // 根据状态过滤，单状态
            if (StrUtil.isNotEmpty(req.getStatus())) {
                param.put("status", req.getStatus());
                sqlBuilder += " and " + localPatientFieldMap.get("STATUS") + " = #{param.status} ";
            }

            // 根据wardCode过滤
            if (StrUtil.isNotEmpty(req.getWardCode())) {
                param.put("wardCode", req.getWardCode());
                sqlBuilder += " and " + localPatientFieldMap.get("WARDCODE") + " = #{param.wardCode} ";
            }

            // 根据MRN过滤
            if (CollUtil.isNotEmpty(req.getMrnList())) {
                // CommUtil builds the condition text from the MRN column, the number 500 and the
                // list. The outer parentheses keep its result a single term in the and-chain. No
                // value is put into param here.
                sqlBuilder += " and (" + CommUtil.getInst().switchInSql2Or(localPatientFieldMap.get("MRN"), 500, req.getMrnList()) + ") ";
            }

            // 根据patientId列表过滤
            if (CollUtil.isNotEmpty(req.getPidList())) {
                sqlBuilder += " and (" + CommUtil.getInst().switchInSql2Or(localPatientFieldMap.get("PATIENTID"), 500, req.getPidList()) + ") ";
            }

            // 根据patientId过滤
            if (req.getPatientId() != null) {
                // InfoSynVar.mappingRule decides which single-value filters apply: patientId is
                // skipped for rules 1 and 2, mrn for 3 and 5, series for 1, 4 and 5. With rule 1,
                // only mrn of the three is used.
                if (InfoSynVar.mappingRule != 1 && InfoSynVar.mappingRule != 2) {
                    param.put("patientId", req.getPatientId());
                    sqlBuilder += " and " + localPatientFieldMap.get("PATIENTID") + " = #{param.patientId} ";
                }
            }

            // 根据mrn过滤
            if (req.getMrn() != null) {
                if (InfoSynVar.mappingRule != 3 && InfoSynVar.mappingRule != 5) {
                    param.put("mrn", req.getMrn());
                    sqlBuilder += " and " + localPatientFieldMap.get("MRN") + " = #{param.mrn} ";
                }
            }

            // 根据住院次数过滤
            if (req.getSeries() != null) {
                if (InfoSynVar.mappingRule != 1 && InfoSynVar.mappingRule != 4 && InfoSynVar.mappingRule != 5) {
                    param.put("series", req.getSeries());
                    sqlBuilder += " and " + localPatientFieldMap.get("SERIES") + " = #{param.series} ";
                }
            }
        }

        // 按照HOSPITAL_ID过滤
        String hospitalId = HospitalUtil.getHospitalId();
        if (!Common.isEmpty(hospitalId)) {
            // Added whether or not the request is null; this column name is fixed, not taken from
            // the field mapping.
            sqlBuilder += " and HOSPITAL_ID = '" + hospitalId + "' ";
        }

        LogUtil.getInst().sendMess(this, LogType.SYS_MSG, "查询本地病人信息：" + sqlBuilder);
        return sqlBuilder;
    }

    /**
     * 拼装查询源表的语句
     */
    private String genSql() {
        InfoSynType infoSynType = DbConfigContainer.getInfoSynType();
        // The where 1=1 lets every later condition begin with ' and'.
        String sql = "select " + infoSynType.getLocalPrimaryKey() + ","
                // 字段映射
                + SqlUtil.generateSqlFieldPart(DbConfigContainer.localFieldMapping())
                // 源表
                + " from " + infoSynType.getLocalTableName() + withNoLock()
                // 过滤
                + " where 1=1";
        // Sync types flagged for startup init read only rows with valid_flag = 1.
        if (infoSynType.isStartupInit()) {
            sql += " and valid_flag = 1";
        }
        return sql;
    }

    /**
     * SQLServer 避免死锁
     *
     * @return 返回with(nolock)
     */
    private String withNoLock() {
        // The hint is added only when the master library is flagged as SQL Server; otherwise
        // nothing is appended.
        return InfoSynVar.masterLibIsSqlServerDB ? " with(nolock) " : "";
    }

    /**
     * 获取本地存储的相关数据
     */
    public List<MyRecord<String, Object>> get() {
        // No request filters, no hospital condition and no parameter map.
        return dynamicService.query(DsType.master.name(), genSql());
    }
}
