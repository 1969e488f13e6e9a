/*
 * Turns lists of records into lookup maps keyed by a field or a computed key. The maps hold either
 * the records themselves or string-valued copies of their configured columns. The copies come from
 * fillValueMap, which reads the local ALIAS_TYPE mapping from DbConfigContainer, converts numbers
 * through CommUtil.getObjectByDataType and renders Clob and Timestamp values as text. Access goes
 * through a singleton created on the first getInst call.
 */
package np.tcm.edc.collect.util;

import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;

/**
 * 类型转化工具类
 *
 */
public class ConvertUtil {

	/**
	 * Second precision for Timestamp values in the string copies; fractional seconds are dropped.
	 */
	private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private ConvertUtil() {}
	private static class SingletonHolder {
		private static final ConvertUtil instance = new ConvertUtil();
	}
	public static ConvertUtil getInst() {
		return SingletonHolder.instance;
	}

	/**
	 * 以某个字段转成map
	 * @param patients
	 * @param keyField
	 * @return
	 */
	public Map<String, MyRecord<String, Object>> getKeyRecord(List<MyRecord<String, Object>> patients, String keyField) {
		// Null records and null keys are skipped, and on duplicate keys the first record is kept.
		Map<String, MyRecord<String, Object>> ret = new HashMap<>();
		for (MyRecord<String, Object> p : patients) {
			if(p == null){ continue; }
			String key = p.getStr(keyField);
			if (key == null) { continue; }
			ret.putIfAbsent(key, p);
		}
		return ret;
	}

	/**
	 * 某些map的key是动态生成的情形
	 * @param patients
	 * @param keyFunc
	 * @return
	 */
	public Map<String, MyRecord<String, Object>> getKeyRecord(List<MyRecord<String, Object>> patients, Function<MyRecord<String, Object>, String> keyFunc) {
		// Same rules as the field-based overload, with the key computed per record; keyFunc must
		// not be null.
		Map<String, MyRecord<String, Object>> ret = new HashMap<>();
		for (MyRecord<String, Object> p : patients) {
			if (p == null) { continue; }
			String key = keyFunc.apply(p);
			if (key == null) { continue; }
			ret.putIfAbsent(key, p);
		}
		return ret;
	}

	/**
	 * 以某个字段作key, 某个对象作value
	 * @param patients
	 * @param keyField
	 * @param primaryKeyField
	 * @return
	 */
	public Map<String, Map<String, Object>> getKeyFieldAliasValue(List<MyRecord<String, Object>> patients, String keyField, String primaryKeyField) {
		Map<String, Map<String, Object>> ret = new HashMap<>();
		for (MyRecord<String, Object> p : patients) {
			if(p == null) { continue; }
			// A record with none of the configured columns present is skipped, as is one whose key
			// is blank or null.
			Map<String, Object> valueMap = fillValueMap(p);
			if (CommUtil.getInst().isMapNull(valueMap)) { continue; }
			String key = p.getStr(keyField);
			if (CommUtil.getInst().isStrNull(key) || key == null) { continue; }
			// The key, and the primary key value when present, are added to the copy, overwriting
			// any converted entries under those names; the first record per key wins.
			valueMap.put(keyField, key);
			if (primaryKeyField != null) {
				Object primaryKeyVal = p.get(primaryKeyField);
				if (primaryKeyVal != null) {
					valueMap.put(primaryKeyField, primaryKeyVal);
				}
			}
			ret.putIfAbsent(key, valueMap);
		}
		return ret;
	}

	/**
	 * 某些键是复合键的情形
	 * @param patients
	 * @param keyFunc
	 * @param extraValueFnc
	 * @return
	 */
	public Map<String, Map<String, Object>> getKeyFieldAliasValue(List<MyRecord<String, Object>> patients, Function<MyRecord<String, Object>, String> keyFunc, BiConsumer<MyRecord<String, Object>, Map<String, Object>> extraValueFnc) {
		Map<String, Map<String, Object>> ret = new HashMap<>();
		for (MyRecord<String, Object> p : patients) {
			if(p == null) { continue; }
			Map<String, Object> valueMap = fillValueMap(p);
			if (CommUtil.getInst().isMapNull(valueMap)) { continue; }
			String key = keyFunc.apply(p);
			if (key == null) { continue; }
			// The callback may add or change entries of the copy before it is stored; passing null
			// skips it.
			if (extraValueFnc != null) {
				extraValueFnc.accept(p, valueMap);
			}
			ret.putIfAbsent(key, valueMap);
		}
		return ret;
	}

	/**
	 * map内的第一层value都转为String
	 * @return
	 */
	private Map<String, Object> fillValueMap(final MyRecord<String, Object> patient) {
		Map<String, Object> valueMap = new HashMap<>();
		// Only mapping entries whose alias is present in the record appear in the result; a
		// present column with a null value is kept as null.
		for (Object alias_type : DbConfigContainer.localTypeFieldMapping().keySet()) {
			String columnAlias = alias_type.toString().split("_")[0];
			String columnType = alias_type.toString().split("_")[1];
			if (!patient.containsKey(columnAlias)) { continue; }
			// Numbers are normalised before they become text, so an INT column holding 007 becomes
			// 7 and a DOUBLE holding 1 becomes 1.0.
			Object value = CommUtil.getObjectByDataType(patient.get(columnAlias), columnType, null); //转换类型
			if (value instanceof String && ((String)value).isEmpty()) { value = null; }
			if (value instanceof Clob) {
				Clob clob = (Clob)value;
				try {
					// An empty Clob gives null, and so does one that cannot be read.
					value = clob.length() == 0L ? null : clob.getSubString(1, (int) clob.length());
				} catch (SQLException throwables) {
					value = null;  //全部置空
				}
			}
			if (value instanceof Timestamp) {
				value = ((Timestamp) value).toLocalDateTime().format(DATETIME_FORMATTER);
			}
			if (value != null) {
				value = value.toString(); //统一转为字符串
			}
			valueMap.put(columnAlias, value);
		}
		return valueMap;
	}
}
