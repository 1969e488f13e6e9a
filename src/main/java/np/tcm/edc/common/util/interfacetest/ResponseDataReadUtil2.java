package np.tcm.edc.common.util.interfacetest;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import np.tcm.edc.collect.util.CommUtil;

import org.dom4j.Element;

/**
 * Reads one configured interface column from an XML row element or a JSON row object.
 */
public class ResponseDataReadUtil2 {

    /**
     * From an element, the child element's text, or the attribute's value when the base details
     * set restXmlDataIsValueInAttr or webServiceXmlDataIsValueInAttr to true. From a JSON object,
     * the field, following "a|b" paths as CommUtil.getValueFromJsonObj does. Values are read as
     * sent, spaces included, for the trailing-space check.
     */
    public static String getValueFromElementOrJsonObj(String interfaceColumn, Element node, JSONObject jsonObj, Map<String, String> baseDetails) {
        if (node != null) {
            boolean valueInAttr = baseDetails != null && ("true".equals(baseDetails.get("restXmlDataIsValueInAttr"))
                    || "true".equals(baseDetails.get("webServiceXmlDataIsValueInAttr")));
            return valueInAttr ? node.attributeValue(interfaceColumn) : node.elementText(interfaceColumn);
        }
        if (interfaceColumn.contains("|")) {
            return CommUtil.getValueFromJsonObj(interfaceColumn, jsonObj);
        }
        return jsonObj == null ? null : jsonObj.getString(interfaceColumn);
    }
}
