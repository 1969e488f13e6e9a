/*
 * Reads inpatients, discharged patients, wards, departments and users from a configured database
 * view by building SQL text and running it through DynamicService under the config's alias. Every
 * method follows one path: take the current DbConfigDto from DbConfigContainer, look up column
 * names in its field mapping, join the select, from and where parts, log the SQL as FETCH_SQL,
 * query, and copy a non-empty result into a new list. Patient lists then go through CommUtil's
 * encoding and date-format handling, while ward, department and user lists come back as queried.
 * The dbType string decides the nolock hint and the date literal form.
 */
package np.tcm.edc.collect.service.third;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.service.dynamic.DynamicService;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.SqlUtil;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.DBConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;
import np.tcm.edc.enums.LogType;

import org.springframework.stereotype.Service;

/**
 * Spring bean named dbViewCollectAdapterImpl; its only field is the injected DynamicService, and
 * all configuration is read again from DbConfigContainer on each call.
 */
@Service("dbViewCollectAdapterImpl")
public class DbViewCollectAdapterImpl implements CollectAdapter {

    /**
     * Executes the built SQL against the datasource whose alias the current DbConfigDto carries.
     */
    @Resource
    private DynamicService dynamicService;

    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        // Starting from an empty list means a null or empty query result still returns an empty
        // list, never null.
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        // The assert only runs with assertions enabled; without them a null config fails with a
        // NullPointerException on the next line.
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        // The connect config must be a DBConnectConfigDto, otherwise this cast throws
        // ClassCastException.
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        // Unlike the other queries here, the column list comes from getEntityInterfaceColumn,
        // while the where clause still takes its column names from interFieldMapping.
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(dbXmlDataAll.getEntityInterfaceColumn());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where " + DbConfigContainer.interFieldMapping().get("STATUS") + " in ("
                + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'")
                + ") and " + DbConfigContainer.interFieldMapping().get("SERIES") + "<> 0 ";
        // The hint sits between view name and where, so on SQL Server with view V and mapped
        // columns S and N the text reads roughly select ... from V with(nolock)  where S in (...)
        // and N<> 0; on other databases the hint part is empty.
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取his住院、预出院：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        // Both post-processing steps run even when retList is empty, and they work on the records
        // in place.
        CommUtil.getInst().specialDealHisRecordEncoding(retList);
        CommUtil.getInst().dealInPatientDateFormat(retList);
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where " + DbConfigContainer.interFieldMapping().get("STATUS") + " in ("
                + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'")
                + ") and " + DbConfigContainer.interFieldMapping().get("SERIES") + "<> 0 "
                + " and " + DbConfigContainer.interFieldMapping().get("WARDCODE") + " = '"
                + (wardCode == null ? null : wardCode.replace("'", "''")) + "' ";
        // Quotes in wardCode were doubled in the where part, so O'K becomes O''K inside the
        // literal; a null wardCode is concatenated as the text null, giving = 'null'.
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取his住院、预出院：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        CommUtil.getInst().specialDealHisRecordEncoding(retList);
        CommUtil.getInst().dealInPatientDateFormat(retList);
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where (" +
                CommUtil.getInst().switchInSql2Or(DbConfigContainer.interFieldMapping().get("PATIENTID"), 500, pidList) + ")";
        // The patient-id condition from switchInSql2Or, with a batch size of 500, is wrapped in
        // parentheses so this appended AND applies to all of it; without a STATUS mapping no
        // status filter is added.
        if (DbConfigContainer.interFieldMapping().containsKey("STATUS")) {
            strWhere += " and " + DbConfigContainer.interFieldMapping().get("STATUS") +
                    " in (" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'") + ")";
        }
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取his出院：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        CommUtil.getInst().specialDealHisRecordEncoding(retList);
        CommUtil.getInst().dealInPatientDateFormat(retList);
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = " select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where " + DbConfigContainer.interFieldMapping().get("STATUS")
                + " in (" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'")
                + ") "
                + " and " + DbConfigContainer.interFieldMapping().get("OUTADMITTIME")
                + ">= " + dateVal(dbType, start)
                + " and " + DbConfigContainer.interFieldMapping().get("OUTADMITTIME")
                + "<= " + dateVal(dbType, end);
        // Both bounds are inclusive, and each is rendered by dateVal, so the same range is written
        // as quoted text on SQL Server and as to_date calls elsewhere.
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取his时间范围内的出院：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        CommUtil.getInst().specialDealHisRecordEncoding(retList);
        CommUtil.getInst().dealInPatientDateFormat(retList);
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where " + DbConfigContainer.interFieldMapping().get("VALIDFLAG")
                + " = 1 ";
        // Only rows whose mapped VALIDFLAG column equals 1 are read.
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取his Wards：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        // Ward, department and user records skip the encoding and date-format handling that the
        // patient queries apply.
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listDepts() throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // wherePart 拼装
        String strWhere = withNoLock(dbType) + " where " + DbConfigContainer.interFieldMapping().get("INVALIDFLAG")
                + " = 1 ";
        // Only rows whose mapped INVALIDFLAG column equals 1 are read.
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取hisDepts：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listUsers() throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        DbConfigDto dbXmlDataAll = DbConfigContainer.get();
        assert dbXmlDataAll != null;
        InterfaceInfoConfigDto interfaceInfoConfig = dbXmlDataAll.getInterfaceInfoConfig();
        String dbType = ((DBConnectConfigDto) dbXmlDataAll.getConnectConfig()).getDbType();
        String strSelect = "select " + SqlUtil.generateSqlFieldPart(DbConfigContainer.interFieldMapping());
        // Users have no where clause, so the view is read whole; strWhere holds just the optional
        // nolock hint.
        String strWhere = withNoLock(dbType);
        String sql = strSelect + " from " + interfaceInfoConfig.getInterfaceName() + strWhere;
        LogUtil.getInst().sendMess(this, LogType.FETCH_SQL, "取hisUsers：" + sql);
        List<MyRecord<String, Object>> list = dynamicService.query(dbXmlDataAll.getAlias(), sql);
        if (!CommUtil.getInst().isListNull(list)) {
            retList.addAll(list);
        }
        return retList;
    }

    /**
     * Exact, case-sensitive match on sqlserver; any other value, including null, gives an empty
     * string. The spaces on both sides keep the hint apart from the view name and the following
     * where.
     */
    private String withNoLock(String dbType) {
        if ("sqlserver".equals(dbType)) {
            return " with(nolock) ";
        }
        return "";
    }

    /**
     * Formats the date with DateUtil.formatDateYMDHMS; on SQL Server it becomes a quoted string
     * literal, on every other dbType a to_date call whose mask spells year-month-day
     * hour:minute:second in 24-hour form.
     */
    private String dateVal(String dbType, Date date) {
        String str = DateUtil.formatDateYMDHMS(date);
        if ("sqlserver".equals(dbType)) {
            return " '" + str + "' ";
        } else {
            return " to_date('" + str + "','yyyy-mm-dd hh24:mi:ss') ";
        }
    }

}
