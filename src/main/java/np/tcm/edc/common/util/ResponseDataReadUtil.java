package np.tcm.edc.common.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.DataUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;

import org.dom4j.Element;

/**
 * Maps adapter records, keyed by interface column, onto entity attributes by the column
 * configuration, and from there onto response objects.
 */
public class ResponseDataReadUtil {

    /**
     * One object a record; a field whose type is another class of the object's package (a report's
     * finding) is filled from the same record.
     */
    public static <T> List<T> getObjectFromRecords(List<MyRecord<String, Object>> records, Class<T> clazz, DbConfigDto dbConfigDto) {
        List<T> objects = new ArrayList<>();
        // A null list yields an empty list. The map overload below needs a non-null list.
        if (records != null) {
            for (MyRecord<String, Object> record : records) {
                Map<String, Object> attributes = toAttributes(record, dbConfigDto);
                Map<String, Object> values = new LinkedHashMap<>(attributes);
                for (Field field : ReflectUtil.getFields(clazz)) {
                    // A field of a same-package type is a nested bean. It gets the whole attribute
                    // map unless the record already holds a value under that field name.
                    if (field.getType().getPackage() == clazz.getPackage() && !values.containsKey(field.getName())) {
                        values.put(field.getName(), attributes);
                    }
                }
                // ignoreError skips values that do not convert instead of failing the whole row.
                objects.add(BeanUtil.toBean(values, clazz, CopyOptions.create().ignoreError()));
            }
        }
        return objects;
    }

    /**
     * Rows holding only the attributes named in responseTypeMap, each converted to its type.
     */
    public static Object getObjectFromRecords(List<MyRecord<String, Object>> records, Map<String, String> responseTypeMap, DbConfigDto dbConfigDto) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MyRecord<String, Object> record : records) {
            Map<String, Object> attributes = toAttributes(record, dbConfigDto);
            Map<String, Object> row = new LinkedHashMap<>();
            // Attributes absent from the record are still put, converted from null. Record keys
            // not in the map are dropped.
            responseTypeMap.forEach((attribute, type) ->
                    row.put(attribute, CommUtil.getObjectByDataType(attributes.get(attribute), type, null)));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Renames the records' columns to entity attributes in place, then applies the defaults and
     * value matches of the configuration bound to the call.
     */
    public static void dealRecords(List<MyRecord<String, Object>> records, DbConfigDto dbConfigDto) {
        for (MyRecord<String, Object> record : records) {
            Map<String, Object> attributes = toAttributes(record, dbConfigDto);
            // Rewritten in place, so callers holding the list see attribute keys on the same
            // record objects.
            record.clear();
            record.putAll(attributes);
        }
        // Renaming all records comes first, then the defaults and matches run over the whole list.
        DataUtil.dealHisRecords(records);
    }

    /**
     * From an element, the child element's text, or the attribute's value when the base details
     * set restXmlDataIsValueInAttr or webServiceXmlDataIsValueInAttr to true. From a JSON object,
     * the field, following "a|b" paths as CommUtil.getValueFromJsonObj does. Values are read as
     * sent, spaces included, for the trailing-space check.
     */
    public static String getValueFromElementOrJsonObj(String interfaceColumn, Element node, JSONObject jsonObj, Map<String, String> baseDetails) {
        if (node != null) {
            // Either flag switches to attributes. A null map means element text.
            boolean valueInAttr = baseDetails != null && ("true".equals(baseDetails.get("restXmlDataIsValueInAttr"))
                    || "true".equals(baseDetails.get("webServiceXmlDataIsValueInAttr")));
            return valueInAttr ? node.attributeValue(interfaceColumn) : node.elementText(interfaceColumn);
        }
        if (interfaceColumn.contains("|")) {
            return CommUtil.getValueFromJsonObj(interfaceColumn, jsonObj);
        }
        // No trimming here, so a trailing space survives for the check_end_space rule.
        return jsonObj == null ? null : jsonObj.getString(interfaceColumn);
    }

    private static Map<String, Object> toAttributes(MyRecord<String, Object> record, DbConfigDto dbConfigDto) {
        Map<String, Object> attributes = new LinkedHashMap<>(record);
        // Only columns present in the record are renamed, and unmapped columns keep their names.
        // For example, mapping name to NAME moves the value from key NAME to key name.
        dbConfigDto.getEntityInterfaceColumn().forEach((attribute, column) -> {
            if (record.containsKey(column)) {
                attributes.remove(column);
                attributes.put(attribute, record.get(column));
            }
        });
        return attributes;
    }
}
