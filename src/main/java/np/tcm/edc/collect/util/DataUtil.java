/*
 * Helpers for the HIS data flow. They pick the SQL dialect from the connection settings, turn
 * record values into SQL text for dynamic statements, and clean interface records against the
 * column configuration held in DbConfigContainer. dealHisRecords applies per-column defaults,
 * control-character filtering and value matching in place; initHisPatStatus marks records as
 * inpatients.
 */
package np.tcm.edc.collect.util;

import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.core.dto.ColumnMatchDto;

public class DataUtil {

	public static String getDbType(ConnModeConf connModeConf, InfoSynBaseConf infoSynBaseConf) {
		// Non-database connections always report oracle; database connections report sqlserver
		// only when the configured driver class name contains sqlserver, ignoring case.
		if (!"db".equals(connModeConf.getConnectionType())) {
			return "oracle"; //只有数据库模式才需要去探测数据库类型
		}
		// dbType判断oracle还是sqlserver
		String driverClassName = Common.checkNull(infoSynBaseConf.getProperty("driverClassName")).toLowerCase();
		return driverClassName.contains("sqlserver") ? "sqlserver" : "oracle";
	}

	/**
	 * 动态SQL处理参数
	 * @param data
	 * @return
	 * @throws SQLException
	 */
	public static void dealDynamicSOrUData(boolean isSqlServerDB, Map<String, Object> data) throws SQLException {
		// Every value is replaced in place by text: Clob contents, formatted timestamps, or
		// toString, with null becoming an empty string.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Clob) {
				data.put(key, clobToStr((Clob)value));
			} else if(value instanceof Timestamp) { //Timestamp按格式转为字符串, 非sqlserver时包装为to_date
				String timeStr = ((Timestamp)value).toLocalDateTime().format(formatter);
				// For Oracle the timestamp becomes a to_date call whose pattern matches formatter,
				// so the stored string is an SQL expression rather than a plain value.
				data.put(key, isSqlServerDB ? timeStr : ("to_date('" + timeStr + "', 'yyyy-MM-dd HH24:mi:ss')"));
			} else {
				data.put(key, value==null?"":value.toString());
			}
		}
	}

	private static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * clob转字符串
	 * @param clob
	 * @return
	 * @throws SQLException
	 */
	private static String clobToStr(Clob clob) throws SQLException {
		// The length is cast to int, and an empty Clob gives an empty string.
		int size = (int)clob.length();
		return size==0?"":clob.getSubString(1, size);
	}

	/**
	 * Returns def after printing the trace for null or non-numeric input, so getInt(abc, 5) gives
	 * 5.
	 */
	public static int getInt(String value, int def) {
		try {
			return Integer.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}
	}
	
	/**
	 * 从接口拿到的数据，接口返回的内容可能有null字段、包含控制字符、需要匹配等，需要转换
	 * @param records
	 */
	public static List<MyRecord<String, Object>> dealHisRecords(List<MyRecord<String, Object>> records){
		if(Common.isEmpty(records)){
			return records;
		}
		// Records are returned as given when there are none or when no column configs exist.
		// Configs are keyed by entity attribute, which must equal the record's column names to
		// apply.
		List<ColumnConfigDto> columnConfigs = DbConfigContainer.get().getColumnConfigs();
		if(Common.isEmpty(columnConfigs)){
			return records;
		}
		//数据库配置的列，以本地字段名为key。便于快速匹配
		Map<String, ColumnConfigDto> columnConfigMap = new HashMap<String, ColumnConfigDto>();
		for(ColumnConfigDto columnConfig:columnConfigs){
			columnConfigMap.put(columnConfig.getEntityAttribute(), columnConfig);
		}
		for(MyRecord<String, Object> record:records){
			if(record==null||record.size()==0){
				continue;
			}
			/*
			词义：
			1、空值转默认值（注意：空=null或空字符串；通常配置默认值的字段都是：空值不可变更的字段）
			2、空字符需转为null（是否很奇怪，为并么要这么做？这是因为Integer类型赋值不能是""）
			3、字段值要依据匹配列进行转换
			4、支持记录中可能存在控制字符，过滤掉
			其它：
			记录中的字段名都是：本地表中字段名
			*/
			for(String key:record.keySet()){
				ColumnConfigDto columnConfig = columnConfigMap.get(key);
				if(columnConfig==null){
					continue;
				}
				Object value = record.get(key);
				// A blank value takes the configured default when isDefault is 1 and a default is
				// set, converted by the interface column type. Whatever is still blank text is
				// then set to null, so an empty string with no default ends as null.
				if(value==null||"".equals(value.toString().trim())){//空值转默认值
					if(columnConfig.getIsDefault()==1){//存在默认值配置，且开启默认规则
						if(!Common.isEmpty(columnConfig.getDefaultValue())){//配置真实有值
							value = CommUtil.getObjectByDataType(columnConfig.getDefaultValue(), columnConfig.getInterfaceColumnType(), columnConfig.getInterfaceColumnDateFormat());
							record.set(key, value);
						}
					}
					if(value!=null){
						if("".equals(value.toString().trim())){//空字符需转为null
							record.set(key, null);
						}
					}
				}else{
					// When filtering is on, control characters other than tab, line feed and
					// carriage return become '?', and the matching below uses that filtered text.
					String convertValue = String.valueOf(value);
					//启用过滤：过滤控制字符
					if(columnConfig.getIsFilterSpecialCharactor()==1){
						//控制字符需替换掉。得到一个新的匹配用值
						convertValue = convertValue.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "?");
						//替换并重新赋值记录中的值
						record.set(key, convertValue);
					}
					//匹配数据
					List<ColumnMatchDto> columnMatchs = columnConfig.getMatchConfigs();
					if(!Common.isEmpty(columnMatchs)){//存在匹配
						for(ColumnMatchDto columnMatch:columnMatchs){
							// Matching compares text exactly and stops at the first match. A match
							// with empty local data leaves the value as it is.
							if(convertValue.equals(columnMatch.getInterfaceData())){//值匹配
								//替换并重新赋值记录中的值
								if(!Common.isEmpty(columnMatch.getLocalData())){
									value = CommUtil.getObjectByDataType(columnMatch.getLocalData(), columnConfig.getInterfaceColumnType(), columnConfig.getInterfaceColumnDateFormat());
									//替换并重新赋值记录中的值
									record.set(key, value);
								}
								//当前匹配成功后，后续不再匹配
								break;
							}
						}
					}
				}
			}
		}
		return records;
	}
	public static List<MyRecord<String, Object>> initHisPatStatus(List<MyRecord<String, Object>> records) {
		if (!Common.isEmpty(records)) {
			for(MyRecord<String, Object> record: records){
				// Overwrites STATUS on every record; a null or empty list is returned untouched.
				record.set("STATUS", "in"); //状态都是住院
			}
		}
		return records;
	}
}
