/*
 * Builds the request from the REST connection and interface settings bound in the DbConfigDto,
 * sends it as GET or POST through HttpRestUtil, and maps the answer into records keyed by entity
 * attribute. Query text in the url is split off first, so GET can send it with the encoded
 * parameters and POST can reattach it. XML answers are read by XPath, and JSON answers by walking
 * a slash path.
 */
package np.tcm.edc.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.util.HttpRestUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.RestConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.RestInterfaceInfoConfigDto;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Calls a HIS REST interface and reads its rows into records keyed by entity attribute.
 */
public class RestRequestUtil {

    /**
     * @param url    the interface path with its parameters filled in, relative to restUrl; when
     *               empty, the configured interface name is called with params
     * @param params parameters sent beside the url (query for GET, body for POST), or null
     */
    public static List<MyRecord<String, Object>> requestData(String url, Map<String, Object> params, DbConfigDto dbConfigDto) throws Exception {
        RestConnectConfigDto connect = (RestConnectConfigDto) dbConfigDto.getConnectConfig();
        RestInterfaceInfoConfigDto info = (RestInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();
        String fullUrl = HttpRestUtil.getUrl(connect.getRestUrl(), Common.isEmpty(url) ? info.getInterfaceName() : url);
        String query = "";
        int mark = fullUrl.indexOf('?');
        if (mark >= 0) {
            // Only spaces are encoded here; the rest of the url's query is sent as written.
            query = fullUrl.substring(mark + 1).replace(" ", "%20");
            fullUrl = fullUrl.substring(0, mark);
        }
        Map<String, String> headers = new HashMap<>();
        if (!Common.isEmpty(info.getRestMessageHeader())) {
            // The header setting is a JSON object; each value is turned into text.
            JSON.parseObject(info.getRestMessageHeader()).forEach((k, v) -> headers.put(k, String.valueOf(v)));
        }
        // HttpRestUtil takes the flag as the text true or false.
        String ignoreSsl = String.valueOf(info.isRestHttpsIgnoreSsl());
        Map<String, String> response;
        if ("POST".equalsIgnoreCase(info.getRestRequestMethod())) {
            if (!Common.isEmpty(info.getRestContentType())) {
                headers.put("Content-Type", info.getRestContentType());
            }
            // No body is sent without params; a content type containing json (case-sensitive)
            // sends them as JSON, and any other sends them as form-encoded text.
            String body = Common.isEmpty(params) ? null
                    : Common.checkNull(info.getRestContentType()).contains("json") ? JSON.toJSONString(params) : toQuery(params);
            response = HttpRestUtil.post(query.isEmpty() ? fullUrl : fullUrl + "?" + query, body, headers,
                    connect.getRestConnectionTimeout(), connect.getRestReadTimeout(), ignoreSsl,
                    connect.getRestCertPath(), connect.getRestCertPassword());
        } else {
            if (!Common.isEmpty(params)) {
                // Params follow the url's own query, joined by &.
                query = query.isEmpty() ? toQuery(params) : query + "&" + toQuery(params);
            }
            response = HttpRestUtil.get(fullUrl, query, headers, connect.getRestConnectionTimeout(),
                    connect.getRestReadTimeout(), ignoreSsl, connect.getRestCertPath(), connect.getRestCertPassword());
        }
        // HttpRestUtil reports failure through an error entry, which is turned into an exception
        // here.
        if (response.containsKey("error")) {
            throw new IllegalStateException("REST " + fullUrl + " " + response.get("error"));
        }
        String text = response.get("return").trim();
        Map<String, String> fields = dbConfigDto.getEntityInterfaceColumn();
        List<MyRecord<String, Object>> records = new ArrayList<>();
        if ("xml".equalsIgnoreCase(info.getRestResponseDataFormat())) {
            Document document = DocumentHelper.parseText(text);
            boolean valueInAttr = "true".equals(info.getXmlDataIsValueInAttr());
            for (Object node : document.selectNodes(info.getRestDataNodes())) {
                Element row = (Element) node;
                MyRecord<String, Object> record = new MyRecord<>();
                // Every configured attribute is set, to null when the node lacks the column, and
                // element text is trimmed.
                fields.forEach((alias, column) -> record.set(alias,
                        valueInAttr ? row.attributeValue(column) : row.elementTextTrim(column)));
                records.add(record);
            }
            return records;
        }
        Object data = JSON.parse(text);
        if (!Common.isEmpty(info.getRestDataNodes())) {
            // Each nonempty segment steps into a JSON object, so data/list reads obj.data.list;
            // later segments have no effect once an array or other value is reached.
            for (String node : info.getRestDataNodes().split("/")) {
                if (!node.isEmpty() && data instanceof JSONObject) {
                    data = ((JSONObject) data).get(node);
                }
            }
        }
        // An array gives its rows, a lone object becomes one row, and anything else gives none.
        JSONArray rows = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        if (data instanceof JSONObject) {
            rows.add(data);
        }
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            MyRecord<String, Object> record = new MyRecord<>();
            fields.forEach((alias, column) -> {
                // Unlike the XML branch, missing columns are left out of the record rather than
                // set to null.
                if (row.containsKey(column)) {
                    record.set(alias, row.get(column));
                }
            });
            records.add(record);
        }
        return records;
    }

    private static String toQuery(Map<String, Object> params) {
        // Values are URL-encoded as UTF-8; keys are used as given.
        return params.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(Common.checkNull(e.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }
}
