/*
 * Fetches the same patient, ward, department and user data as the database adapter, but sends an
 * XML fragment of query conditions through NoonMQRequestUtil.requestData with the current
 * DbConfigDto. Each method first looks up a template under its own parameter key via
 * CommUtil.getParam; a non-empty template replaces the built-in conditions, with ${...}
 * placeholders filled from the arguments. Ward codes, patient ids and mrns pass through quoteValue
 * in either form. Patient results are tagged with STATUS in or out, and inpatients without bed or
 * ward are dropped. The shared date formatter is touched only inside a synchronized method.
 */
package np.tcm.edc.collect.service.third;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.NoonMQRequestUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.connect.MQConnectConfigDto;

import org.springframework.stereotype.Service;

/**
 * Spring bean named mqCollectAdapterImpl; sdf is its only field.
 */
@Service("mqCollectAdapterImpl")
public class MQCollectAdapterImpl implements CollectAdapter {

    /**
     * SimpleDateFormat keeps mutable state and is shared by every call on this bean instance, so
     * it is used under the bean's lock.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 将值转为可放入查询条件单引号内、并位于 xml 属性中的文本
     */
    private static String quoteValue(String value) {
        // Null passes through unchanged, so each caller decides what a null turns into.
        if (value == null) {
            return null;
        }
        // The order matters. Quotes are doubled for the SQL literal first, and XML escaping comes
        // after. Escaping & before <, > and " stops the &lt; produced later from turning into
        // &amp;lt;. For example, O'<x> becomes O''&lt;x&gt;.
        return value.replace("'", "''")
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Escapes each element with quoteValue into a new list of the same order; the input list is
     * not modified and a null list stays null.
     */
    private static List<String> quoteValues(List<String> values) {
        if (values == null) {
            return null;
        }
        List<String> ret = new ArrayList<>(values.size());
        for (String value : values) {
            ret.add(quoteValue(value));
        }
        return ret;
    }

    /**
     * Synchronized because sdf is shared by the bean. Only the exact version SQL gets a plain
     * quoted literal; any other value, including null, gets a to_date call with a 24-hour mask.
     * The date first goes through DateUtil.getMinMaxTime before formatting.
     */
    private synchronized String getDateStrBySqlVersion(Date d, String version) {
        String val = "";
        if ("SQL".equals(version)) {
            val = " '" + sdf.format(DateUtil.getMinMaxTime(d)) + "' ";
        } else {
            val = " to_date('" + sdf.format(DateUtil.getMinMaxTime(d)) + "','yyyy-mm-dd hh24:mi:ss') ";
        }
        return val;
    }

    /**
     * 取his住院、预出院
     */
    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("inpatient_all");
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS")
                    + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'") + ")\" splice=\"AND\"/>");
        } else {
            sb.append(xml);
        }
        List<MyRecord<String, Object>> list = NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
        // CollUtil.isEmpty is also true for null, so a null response is returned as null rather
        // than as an empty list.
        if (CollUtil.isEmpty(list)) {
            return list;
        }
        for (MyRecord<String, Object> entity : list) {
            Object bedNo = entity.get("BEDNO");
            Object wardCode = entity.get("WARDCODE");
            // The raw values are cast to String, so a non-String BEDNO or WARDCODE throws
            // ClassCastException; null or empty values drop the record.
            if (bedNo == null || Common.isEmpty((String) bedNo)) {
                continue;
            }
            if (wardCode == null || Common.isEmpty((String) wardCode)) {
                continue;
            }
            // Overwrites any STATUS the response carried, so every kept record reads in.
            entity.put("STATUS", "in");
            retList.add(entity);
        }
        return retList;
    }

    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("inpatient_by_ward");
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS")
                    + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'")
                    + ")\" splice=\"AND\"/>");
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("WARDCODE")
                    + "\" compy=\"=\" value=\"'" + quoteValue(wardCode) + "'\" splice=\"AND\"/>");
        } else {
            // In a configured template every ${wardCode} is replaced with the escaped code; a null
            // wardCode makes String.replace throw NullPointerException, while the default branch
            // above writes it as the text null.
            sb.append(xml.replace("${wardCode}", quoteValue(wardCode)));
        }
        List<MyRecord<String, Object>> list = NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
        if (CollUtil.isEmpty(list)) {
            return list;
        }
        for (MyRecord<String, Object> entity : list) {
            // Same filter as listInPatients, but read through getStr and isStrNull instead of
            // casting.
            if (CommUtil.getInst().isStrNull(entity.getStr("BEDNO"))) {
                continue;
            }
            if (CommUtil.getInst().isStrNull(entity.getStr("WARDCODE"))) {
                continue;
            }
            entity.set("STATUS", "in");
            retList.add(entity);
        }
        return retList;
    }

    /**
     * 取his出院
     */
    @Override
    public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        List<MyRecord<String, Object>> retList = new ArrayList<>();
        //拆分
        List<List<String>> mrnSplitList = CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
        List<List<String>> pidSplitList = CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);
        // Chunks are paired by index and the pid chunks drive the loop, so mrnList must split into
        // at least as many chunks as pidList: with three pid chunks, mrnSplitList.get(2) has to
        // exist or an IndexOutOfBoundsException follows.
        for (int i = 0; i < pidSplitList.size(); i++) {
            List<String> pidSplitResult = pidSplitList.get(i);
            List<String> mrnSplitResult = mrnSplitList.get(i);
            List<MyRecord<String, Object>> list = this.requestOutData(mrnSplitResult, pidSplitResult);
            if (CollUtil.isNotEmpty(list)) {
                retList.addAll(list);
            }
        }
        if (CollUtil.isNotEmpty(retList)) {
            for (MyRecord<String, Object> entity : retList) {
                // Every collected record is tagged out, replacing any STATUS from the response.
                entity.set("STATUS", "out");
            }
        }
        return retList;
    }

    /**
     * 获取his出院数据
     *
     * @param mrnList 住院号列表
     * @param pidList 患者id列表
     */
    private List<MyRecord<String, Object>> requestOutData(List<String> mrnList, List<String> pidList) throws Exception {
        // An empty pid chunk sends no request and yields an empty list, even if its mrn chunk has
        // entries.
        if (CollUtil.isEmpty(pidList)) {
            return Lists.newArrayList();
        }
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("outpatient_by_pid_or_mrn");
        // The default conditions filter by status, a present OUTADMITTIME and patient id; mrnList
        // reaches the request only through a template's ${mrnList} placeholder.
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS")
                    + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'")
                    + ")\" splice=\"AND\"/>");
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME")
                    + "\" compy=\" is \" value=\" not null \" splice=\"AND\"/>");
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("PATIENTID")
                    + "\" compy=\"in\" value=\"(" + Common.listJoinString(quoteValues(pidList), ",", "'")
                    + ")\" splice=\"AND\"/>");
        } else {
            sb.append(xml.replace("${mrnList}", Common.listJoinString(quoteValues(mrnList), ",", "'"))
                    .replace("${pidList}", Common.listJoinString(quoteValues(pidList), ",", "'")));
        }
        return NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 取his时间范围内的出院
     */
    @Override
    public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        // A missing bound sends no request and returns an empty list.
        if (start == null || end == null) {
            return new ArrayList<>();
        }
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("outpatient_by_outtime");
        if (Common.isEmpty(xml)) {
            // The connect config must be an MQConnectConfigDto; its MQ version picks the date
            // literal form in getDateStrBySqlVersion.
            String version = ((MQConnectConfigDto) DbConfigContainer.getConnectConfig()).getMqVersion();
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS")
                    + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'")
                    + ")\" splice=\"AND\"/>");
            // The comparison operators are pre-escaped as &gt;= and &lt;= because they sit inside
            // an XML attribute.
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME")
                    + "\" compy=\" &gt;= \" value=\" " + getDateStrBySqlVersion(start, version) + " \" splice=\"AND\"/>");
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME")
                    + "\" compy=\" &lt;= \" value=\" " + getDateStrBySqlVersion(end, version) + " \" splice=\"AND\"/>");
        } else {
            // A configured template receives start and end in ${startDate} and ${endDate}.
            sb.append(xml.replace("${startDate}", DateUtil.formatDateYMDHMS(start))
                    .replace("${endDate}", DateUtil.formatDateYMDHMS(end)));
        }
        // When a template was used, the dates went in as bare formatted text, without quotes,
        // to_date or getMinMaxTime, so the template itself must supply any quoting.
        return NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 获取所有病区
     */
    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
        // Without a ward_all template every record with a non-null mapped ward code is requested;
        // unlike patient lists, results are returned untouched.
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("ward_all");
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("WARDCODE")
                    + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(xml);
        }
        return NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 获取所有科室
     */
    @Override
    public List<MyRecord<String, Object>> listDepts() throws Exception {
        // Same shape as listWards, keyed on dept_all and the mapped DEPTCODE column.
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("dept_all");
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("DEPTCODE")
                    + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(xml);
        }
        return NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 获取所有用户信息
     */
    @Override
    public List<MyRecord<String, Object>> listUsers() throws Exception {
        // Same shape again, keyed on user_all and the mapped USERCODE column.
        StringBuilder sb = new StringBuilder();
        String xml = CommUtil.getParam("user_all");
        if (Common.isEmpty(xml)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("USERCODE")
                    + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(xml);
        }
        return NoonMQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

}
