/*
 * Shared helpers for the collection flow, used through the singleton from getInst plus a few
 * static methods. Incoming interface rows, given as maps, become typed records through
 * parseInPatients or parseRs4OutPatient. Both go through autoParseProc and autoPackageWsFields,
 * using an alias_type to source-key mapping that is cached on first use. Rows that fail to parse
 * are logged through saveExceptionInfo and dropped. Other methods change records in place
 * (encoding, discharge time, timestamps), build matching keys and uids from PATIENTID, MRN and
 * SERIES according to InfoSynVar settings, and build Oracle IN clauses. The set of issued uids is
 * static state that grows until clearNewUUIds empties it.
 */
package np.tcm.edc.collect.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.shaded.com.google.common.collect.Maps;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.LogUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.enums.LogType;

/**
 * 数据采集公用工具类
 *
 */
public class CommUtil {

    /**
     * Millisecond-resolution pattern whose output is used directly as the uid under rule 2, so two
     * uids can differ only if they are made in different milliseconds.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * Date-only pattern; formatting and then parsing through it drops the time of day, which
     * daysInterval relies on.
     */
    private static final SimpleDateFormat ymdSsdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Uids already handed out under rule 2; generateUid checks this set to avoid repeats, and only
     * clearNewUUIds empties it.
     */
    private static final Set<String> newUUIDs = new HashSet<>();

    private static final String mqDefaultCoatNodeXPath = "ESBEntry/MsgInfo/Msg";

    private static final String mqDefaultDataNodesXPath = "msg/body/row";

    // 单例
    private static final CommUtil util = new CommUtil();
    /**
     * Cached copies of the interface field mapping, filled on the first parse call and kept for
     * the life of the class; keys follow the ALIAS_TYPE form that autoPackageWsFields reads.
     */
    private static Map<String, String> inColumnAliasType_xmlNodeName;
    private static Map<String, String> outColumnAliasType_xmlNodeName;

    private CommUtil() {
    }

    /**
     * The instance is built when the class loads, so every caller shares it together with the
     * static state above.
     */
    public static CommUtil getInst() {
        return util;
    }

    /**
     * 判断为空
     */
    public boolean isStrNull(String s) { return s == null || "".equals(s.trim()); }
    public boolean isListNull(@SuppressWarnings("rawtypes") List l) { return l == null || l.size() <= 0; }
    public boolean isMapNull(@SuppressWarnings("rawtypes") Map m) { return m == null || m.isEmpty(); }

    /**
     * 生成关键字
     * @param _map
     * @return
     */
    public String generateKey(MyRecord<String, Object> _map) {
        // Stays empty unless ruleChoose is 1 or 2 and mappingRule is 0 to 5; any other combination
        // returns an empty key.
        String key = "";
        Object patientId = _map.get("PATIENTID");
        Object mrn = _map.get("MRN");
        Object series = _map.get("SERIES");

        if("2".equals(InfoSynVar.ruleChoose) || "1".equals(InfoSynVar.ruleChoose)) {
            String s_patientId = Common.checkNull(patientId);
            String s_mrn 	= Common.checkNull(mrn);
            // A missing SERIES becomes an empty string and other values use their text form, so a
            // series of 3 with MRN M1 and mappingRule 2 gives M13.
            String s_series = series==null?"":series+"";
            if(InfoSynVar.mappingRule==0) {
                key = s_patientId + s_mrn + s_series;
            } else if(InfoSynVar.mappingRule == 1) {
                key = s_mrn;
            } else if(InfoSynVar.mappingRule == 2) {
                key = s_mrn + s_series;
            } else if(InfoSynVar.mappingRule == 3) {
                key = s_patientId + s_series;
            } else if(InfoSynVar.mappingRule == 4) {
                key = s_patientId + s_mrn;
            } else if(InfoSynVar.mappingRule == 5) {
                key = s_patientId;
            }
        }
        return key;
    }

    /**
     * 生成UUID
     * @param _map
     * @return
     */
    public String generateUid(MyRecord<String, Object> _map) throws InterruptedException {
        Object patientId = _map.get("PATIENTID");
        Object mrn = _map.get("MRN");
        Object series = _map.get("SERIES");

        String uuid = "";
        // Rule 2 uses the current time as the uid. While that text has already been issued, it
        // sleeps 5 ms and reads the clock again, until a new millisecond gives an unused value.
        if("2".equals(InfoSynVar.ruleChoose)) {
            uuid = sdf.format(new Date());
            while(newUUIDs.contains(uuid)) {
                Thread.sleep(5);
                uuid = sdf.format(new Date());
            }
            newUUIDs.add(uuid);
        } else if("1".equals(InfoSynVar.ruleChoose)) { //策略1：以P-前缀拼接患者ID、住院号和序号生成uid
            // Fields are joined with no separator, and a null field appears as the text null.
            uuid = "P-" + patientId + mrn + series;
        }
        // Any ruleChoose other than 1 or 2 yields an empty uid.
        return uuid;
    }

    /**
     * 清空已生成的UUID缓存
     */
    public void clearNewUUIds() {
        newUUIDs.clear();
    }

    /**
     * 根据生日自动计年龄
     * @param birthday
     * @return
     * @throws ParseException
     */
    public String countAge(Date birthday) throws ParseException {
        if(birthday == null) {
            return "";
        }
        // Age comes from whole calendar days, using 365-day years and 30-day months. 400 days
        // gives 1岁1月; 4100 days gives 11岁, because months are dropped past ten years; 45 days
        // gives 1月; 20 days gives 20天.
        int days = daysInterval(birthday, Calendar.getInstance().getTime());
        int year = days / 365;
        int remainDays = days % 365;
        int month = remainDays / 30;
        if (year > 0) {
            if(year > 10) {
                return year + "岁";
            }
            return year + "岁" + (month > 0 ? month + "月" : "");
        }
        int day = remainDays % 30;
        if (month > 0) {
            return month + "月";
        }
        return day + "天";
    }

    /**
     * 根据日期年龄算出天数
     * @param d1
     * @param d2
     * @return
     * @throws ParseException
     */
    public int daysInterval(Date d1, Date d2) throws ParseException {
        // Both dates are reduced to midnight of their day before subtracting, so the result counts
        // day boundaries crossed rather than elapsed 24-hour spans; 23:00 to 01:00 the next day
        // gives 1.
        Date d = ymdSsdf.parse(ymdSsdf.format(d1));
        d2 = ymdSsdf.parse(ymdSsdf.format(d2));
        return Integer.parseInt(String.valueOf((d2.getTime() - d.getTime()) / 86400000L));
    }

    /**
     * 将接口返回的数据中字符串类型的转换为正确编码
     */
    public String convertASIIToGBK(String data) throws UnsupportedEncodingException {
        // The input's characters are turned back into raw bytes through ISO-8859-1, and those
        // bytes are decoded as GBK. This restores Chinese text that was read as single-byte
        // characters; when Common.isEmpty holds, null is returned.
        return Common.isEmpty(data) ? null : new String(data.getBytes("ISO8859-1"), "GBK");
    }

    /**
     * 有些特殊的 HIS数据需要特殊编码后处理
     * @param records
     * @throws UnsupportedEncodingException
     */
    public void specialDealHisRecordEncoding(List<MyRecord<String, Object>> records) throws UnsupportedEncodingException {
        // Runs only when InfoSynVar.isHisAscii is 1. Records are changed in place, and only values
        // whose class simple name is String are converted.
        if (InfoSynVar.isHisAscii != 1 || isListNull(records)) { return; }
        for (MyRecord<String, Object> data : records) {
            if (isMapNull(data)) { continue; }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object value = entry.getValue();
                if (value != null && "STRING".equals(value.getClass().getSimpleName().toUpperCase())) {
                    data.set(entry.getKey(), convertASIIToGBK(value.toString()));
                }
            }
        }
    }

    /**
     * 字符串特殊处理
     * @param src
     * @return
     */
    public String specialDealStr(String src) {
        // Only the exact empty string maps to null; whitespace-only text is kept.
        return "".equals(src) ? null : src;
    }

    /**
     * 出院时间特殊处理：出院时间晚于最大时间的置空
     * @param records
     */
    public void specialDealOutTime(List<MyRecord<String, Object>> records) {
        if (isListNull(records)) { return; }
        for (MyRecord<String, Object> data : records) {
			// OUTADMITTIME must hold a Date or be absent, since it is cast directly; values later
			// than DateUtil.getMaxTime are cleared in place.
			Date date = (Date)data.get("OUTADMITTIME");
			if (date != null && date.getTime() > DateUtil.getMaxTime().getTime()) {
				data.set("OUTADMITTIME", null);
			}
        }
    }

    /**
     * oracle 单批最大支持1000, in=>or , 保证原有字段类型
     */
	public String switchInSql2Or(String pk, int batchSize, List<String> ids) {
		// With no ids the clause is a condition that always holds.
		if (isListNull(ids)) { return " 1=1 "; }

		int batchIndex = 0;
		int len = ids.size();
		// Each IN list holds at most 1000 values. With ids a b c d e and batchSize 2, the result
		// is pk in ('a', 'b') or pk in ('c', 'd') or pk in ('e').
		int realLen = batchSize > 1000 ? 1000 : batchSize;
		StringBuilder sb = new StringBuilder();
		for (batchIndex = 0; batchIndex < len / realLen; batchIndex++) {
			sb.append(pk + " in (");
			for (int j = 0; j < realLen; j++) {
				// 单引号转义，防止SQL注入
				sb.append("'" + String.valueOf(ids.get(batchIndex * realLen + j)).replace("'", "''") + "', ");
			}
			// Removes the trailing comma and space left by the last value of the batch.
			sb.delete(sb.toString().length() - 2, sb.toString().length());
			sb.append(") or ");
		}
		if (len % realLen != 0) {
			sb.append(pk + " in (");
			for (int j = batchIndex * realLen; j < len; j++) {
				sb.append("'" + String.valueOf(ids.get(j)).replace("'", "''") + "', ");
			}
			sb.delete(sb.toString().length() - 2, sb.toString().length());
			sb.append(")");
		} else {
			// When the ids divide evenly, this removes the last "or " after the final full batch,
			// leaving a trailing space after the closing bracket.
			sb.delete(sb.toString().length() - 3, sb.toString().length());
		}
		return sb.toString();
	}

    /**
     * Each mapping key has the form ALIAS_TYPE and is split into the record column and its type
     * (STRING, TIMESTAMP, DOUBLE or INT). Each value names one or more source keys joined by '&',
     * or is the literal null. Parse failures from Double.valueOf, Integer.parseInt or the date
     * parse propagate to the caller.
     */
    public MyRecord<String, Object> autoPackageWsFields(Map<String, Object> source, Map<String, String> columnAlias_type_xmlNodeName) throws Exception {
        MyRecord<String, Object> data = new MyRecord<>();
        if (columnAlias_type_xmlNodeName.isEmpty()) { return data; }
        for (Map.Entry<String, String> entry : columnAlias_type_xmlNodeName.entrySet()) {
            String field = entry.getKey();
            String xmlNodes = entry.getValue();
            // Aliases must not contain '_', as only the first two parts of the split are read.
            String columnAlias = field.split("_")[0];
            String columnType = field.split("_")[1];
            if ("null".equals(xmlNodes)) { // 自定义填充空值
				data.set(columnAlias, null);
				continue;
			}
            String[] nodes = xmlNodes.split("&");
            // Source keys are applied in order and each writes the same column, so the last one
            // decides: for A&B with A=x and B missing, the column ends null, or 0 for INT.
            for (String xmlNode : nodes) {
                String val;
                Object valObj = source.get(xmlNode);
                val = valObj==null?"":valObj.toString();
                if (Common.isEmpty(val)) {
                    if("INT".equals(columnType)){
                        data.set(columnAlias, 0);
                    }else{
                        data.set(columnAlias, null);
                    }
                    continue;
                }
                // A non-empty value whose type is none of the four listed is not written to the
                // record.
                if ("STRING".equals(columnType)) {
                    val = val.replaceAll("\\.0$", ""); // 防止int型变为字符串时出现.0
                	data.set(columnAlias, val);
				} else if ("TIMESTAMP".equals(columnType)) {
					// Every 'T' becomes a space and the +08:00 suffix is removed before the
					// pattern returned by DateUtil.getLinkDateFormat for that text parses it.
					val = val.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
					data.set(columnAlias, new Timestamp(DateUtil.getInstance().getLinkDateFormat(val).parse(val).getTime()));
				} else if ("DOUBLE".equals(columnType)) {
					data.set(columnAlias, Double.valueOf(val));
				} else if ("INT".equals(columnType)) {
					data.set(columnAlias, Integer.parseInt(val));
				}
            }
        }
        return data;
    }

    /**
     * 记录异常并保存
     * @param e
     * @param record
     * @param operate
     * @param table
     * @param primaryKey
     */
    public void saveExceptionInfo(Exception e, Object record, String operate, String table, @SuppressWarnings("unused") String primaryKey) {
        // Only builds a log message and persists nothing here. The failed row is serialized to
        // JSON with a fresh id, upper-cased table and operation names and the current time, then
        // followed by the stack trace and sent as SYS_ERROR. Table and operate must be non-null.
        MyRecord<String, Object> exc = new MyRecord<>();
        exc.put("ID", Common.getVersion4UUID()); //id
        exc.put("TABLE_NAME", table.toUpperCase());      //表名
        exc.put("OPERATION", operate.toUpperCase());     //操作类型
        exc.put("RECORD", JSON.toJSONString(record)); //内容
        exc.put("RECEIVE_TIME", new Timestamp(new Date().getTime()));//接受时间
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));

        LogUtil.getInst().sendMess(this, LogType.SYS_ERROR, JSON.toJSONString(exc) + "\r\n" + sw.toString());
    }

    /**
     * 通用数据解析具体表字段
     * @param source
     * @param columnAlias_type_xmlNodeName
     * @return
     * @throws Exception
     */
    public List<MyRecord<String, Object>> autoParseProc(List<Map<String, Object>> source, Map<String, String> columnAlias_type_xmlNodeName) throws Exception {
        // Null or empty rows are skipped, and rows that fail to parse are logged under ParseProc
        // and inpatients and left out. The result can therefore be shorter than source, and its
        // order follows source.
        List<MyRecord<String, Object>> patients = new ArrayList<>();
        if (!CommUtil.getInst().isListNull(source)) {
            for (Map<String, Object> p: source) {
                if (CommUtil.getInst().isMapNull(p)) { continue; }
                try {
                    MyRecord<String, Object> patient = autoPackageWsFields(p, columnAlias_type_xmlNodeName);
                    patients.add(patient);
                } catch (Exception e) {
                    saveExceptionInfo(e, p, "ParseProc", "inpatients", "");
                }
            }
        }
        return patients;
    }

    /**
     * 通用解析数据算法 解析具体表字段
     * @param source
     * @return
     * @throws Exception
     */
    public List<MyRecord<String, Object>> parseInPatients(List<Map<String, Object>> source) throws Exception {
        // The mapping is copied once, on first use; later changes in DbConfigContainer are not
        // seen by this cache.
        if (inColumnAliasType_xmlNodeName == null) {
            inColumnAliasType_xmlNodeName = Maps.newHashMap(DbConfigContainer.interTypeFieldMapping());
        }
        return autoParseProc(source, inColumnAliasType_xmlNodeName);
    }

    /**
     * 通用解析数据算法 解析具体表字段
     * @param source
     * @return
     * @throws Exception
     */
    public List<MyRecord<String, Object>> parseRs4OutPatient(List<Map<String, Object>> source) throws Exception {
        // Uses the same interface mapping as parseInPatients but keeps its own cached copy.
        if (outColumnAliasType_xmlNodeName == null) {
            outColumnAliasType_xmlNodeName = Maps.newHashMap(DbConfigContainer.interTypeFieldMapping());

        }
        return autoParseProc(source, outColumnAliasType_xmlNodeName);
    }

    /**
     * 分割list
     * @param splitSize
     * @param srcList
     * @return
     */
    public static List<List<String>> split(int splitSize, List<String> srcList) {
        // Chunks keep source order: five ids with splitSize 2 give [a, b], [c, d], [e]. With
        // splitSize 0, or a list no longer than splitSize, the result holds srcList itself rather
        // than a copy.
        List<List<String>> lists = new ArrayList<>();
        if (splitSize == 0 || srcList.size() <= splitSize) {
            lists.add(srcList);
        } else {
            List<String> tempList = new ArrayList<>();
            for (String key : srcList) {
                tempList.add(key);
                if (tempList.size() == splitSize) {
                    lists.add(tempList);
                    tempList = new ArrayList<>();
                }
            }

            if (!Common.isEmpty(tempList)) {
                lists.add(tempList);
            }
        }
        return lists;
    }
    /**
     * 根据数据类型获取对应的值类型
     * @param data value数据
     * @param dataType 要转换成的类型 取值范围int double
     * @param format
     * @return
     */
    public static Object getObjectByDataType(Object data, String dataType, String format) {
        // Null data or a null type returns data as is. DOUBLE and INT match case-insensitively,
        // blank text becomes null, and any other type is returned unchanged; format is not read.
        // On a parse failure the trace is printed and Integer 0 is returned, so (abc, int) gives 0
        // and (12, INT) gives 12.
        if (data == null || dataType == null) { return data; }
        try {
            if ("DOUBLE".equals(dataType.toUpperCase())) {
                data = Common.isEmpty(data.toString().trim()) ? null : Double.valueOf(data.toString());
            } else if ("INT".equals(dataType.toUpperCase())) {
                data = Common.isEmpty(data.toString().trim()) ? null : Integer.valueOf(data.toString());
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 获取json串中指定字段的值
     * @param interfaceColName
     * @param jsonObj
     * @return
     */
    public static String getValueFromJsonObj(String interfaceColName, JSONObject jsonObj) {
        if(jsonObj != null) {
            // The name is a '|'-separated path, and the first segment is read as text. For longer
            // paths, that text is wrapped in brackets unless it starts or ends with one, parsed as
            // an array, and the next segment is read from its first object, recursing for deeper
            // paths. For diag|code and {diag:{code:X1}} the result is X1; a null object or a parse
            // error gives null.
            String[] interfaceCols = interfaceColName.split("\\|");
            String data = Common.checkNull(jsonObj.getString(interfaceCols[0])).trim();
            if(interfaceCols.length == 1) {
                return data;
            }
            if(!data.startsWith("[") && !data.endsWith("]")) {
                data = "[" + data + "]";
            }
            try {
                JSONArray jsonArr = JSON.parseArray(data);
                if(jsonArr == null) {
                    return null;
                }else if(interfaceCols.length == 2) {
                    return Common.checkNull(jsonArr.getJSONObject(0).getString(interfaceCols[1])).trim();
                }else {//递归调用
                    List<String> colList = new ArrayList<>();
                    for(int i=1;i<interfaceCols.length;i++) {
                        colList.add(interfaceCols[i]);
                    }
                    return getValueFromJsonObj(Common.listJoinString(colList, "|", ""), jsonArr.getJSONObject(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    public static String getParam(String param) {
        // Looks up a configured interface parameter and fills each ${hospitalCode} placeholder
        // with the current hospital code; an empty value is returned without replacement.
        String value = InfoSynConfigAll.interfaceParamMap.get(param);
        if (!Common.isEmpty(value)) {
            value = value.replace("${hospitalCode}", Common.checkNull(HospitalUtil.getHospitalCode()));
        }
        return value;
    }
    public void dealInPatientDateFormat(List<MyRecord<String, Object>> inpatientList) {
        if (Common.isEmpty(inpatientList)) { return; }
        // Only columns whose config local type is TIMESTAMP and whose value is non-null are
        // rewritten, in place.
        inpatientList.forEach(data -> data.forEach((column, val)->{
            ColumnConfigDto cfg = DbConfigContainer.getColumnConfig(column);
            if(val != null && cfg != null && cfg.getLocalColumnType().equalsIgnoreCase("TIMESTAMP")){
                if (!Common.isEmpty(cfg.getInterfaceColumnDateFormat())) {
                    try {
                        // The configured interface format is tried first; if it throws, the same
                        // cleanup and adaptive parse as in autoPackageWsFields is used.
                        val = new Timestamp(DateUtil.parseDate(val.toString().trim(), cfg.getInterfaceColumnDateFormat()).getTime()); //根据配置的类型进行转换
                    } catch (Exception e) {
                        String temp = val.toString().replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                        try {
                            val = new Timestamp(DateUtil.getInstance().getLinkDateFormat(temp).parse(temp).getTime());//自适应
                        } catch (ParseException e1) {
                            // If the adaptive parse also fails, the original value is written back
                            // unchanged.
                            e1.printStackTrace();
                        }
                    }
                } else {
                    String temp = val.toString().replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                    try {
                        val = new Timestamp(DateUtil.getInstance().getLinkDateFormat(temp).parse(temp).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                data.set(column, val);
            }
        }));
    }
}
