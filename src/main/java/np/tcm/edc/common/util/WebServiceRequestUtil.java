/*
 * Posts a SOAP request to the configured WebService address and turns the answer into rows. When
 * no whole message is given, each parameter becomes a child element of an element named after the
 * interface, inside a SOAP envelope. The text under the configured root node is then parsed as
 * JSON or XML into one map per row. The rows go to CommUtil's autoParseProc together with the
 * interface type-column mapping.
 */
package np.tcm.edc.common.util;

import cn.hutool.core.util.XmlUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.WSConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Calls a HIS WebService operation and reads its rows into records keyed by entity attribute.
 */
public class WebServiceRequestUtil {

    /**
     * @param method a whole SOAP message to post; when empty, the interface name is called as the
     *               operation with params ("interfaceName.field" keys) as its child elements
     */
    public static List<MyRecord<String, Object>> requestData(String method, Map<String, Object> params, DbConfigDto dbConfigDto) throws Exception {
        WSConnectConfigDto connect = (WSConnectConfigDto) dbConfigDto.getConnectConfig();
        WSInterfaceInfoConfigDto info = (WSInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();
        String soap = method;
        if (Common.isEmpty(soap)) {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                params.forEach((key, value) -> {
                    // Drops everything up to the first dot: "PatInfo.patientId" becomes the
                    // element patientId, and a key with no dot stays whole because indexOf gives
                    // -1.
                    String field = key.substring(key.indexOf('.') + 1);
                    // Escaping keeps a value holding & or < from breaking the envelope's XML.
                    body.append('<').append(field).append('>').append(XmlUtil.escape(Common.checkNull(value)))
                            .append("</").append(field).append('>');
                });
            }
            soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><"
                    + info.getInterfaceName() + ">" + body + "</" + info.getInterfaceName() + "></soapenv:Body></soapenv:Envelope>";
        }
        String response = ReqEsbUtil.postBySoapXml(connect.getWebServiceAddress(), soap,
                connect.getWebServiceReadTimeout(), connect.getWebServiceConnectionTimeout());
        // When the text under the root node is empty, no rows are parsed and autoParseProc gets an
        // empty list.
        String data = ReqEsbUtil.populateResponseOgnlMap(response, true).get(info.getWebServiceRootNodes());
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!Common.isEmpty(data)) {
            if ("json".equalsIgnoreCase(info.getWebServiceResponseDataFormat())) {
                // A single object is wrapped in brackets, so "{...}" becomes "[{...}]" and
                // parseArray always sees an array.
                JSONArray array = JSON.parseArray(data.trim().startsWith("[") ? data : "[" + data + "]");
                for (int i = 0; i < array.size(); i++) {
                    rows.add(array.getJSONObject(i));
                }
            } else {
                // The data-node setting is an XPath, and each element it matches becomes one row.
                for (Object node : DocumentHelper.parseText(data.trim()).selectNodes(info.getWebServiceDataNodes())) {
                    // Each child's name maps to its trimmed text; a repeated child name keeps the
                    // last value.
                    Map<String, Object> row = new HashMap<>();
                    ((Element) node).elements().forEach(e -> row.put(e.getName(), e.getTextTrim()));
                    rows.add(row);
                }
            }
        }
        return CommUtil.getInst().autoParseProc(rows, dbConfigDto.getInterfaceTypeColumn());
    }
}
