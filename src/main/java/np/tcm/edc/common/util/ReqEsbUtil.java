package np.tcm.edc.common.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.util.HttpRestUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * SOAP over HTTP: posts a whole SOAP message and reads the answer's fields.
 */
public class ReqEsbUtil {

    public static String postBySoapXml(String url, String soapXml, int readTimeout, int connectTimeout) throws Exception {
        // HttpRestUtil.post takes the connect timeout before the read timeout, the reverse of this
        // method's parameters. SOAPAction is sent empty.
        Map<String, String> response = HttpRestUtil.post(url, soapXml,
                Map.of("Content-Type", "text/xml; charset=UTF-8", "SOAPAction", ""),
                connectTimeout, readTimeout, "false");
        // An "error" entry means the call failed. It is thrown rather than returned.
        if (response.containsKey("error")) {
            throw new IllegalStateException("SOAP " + url + " " + response.get("error"));
        }
        return response.get("return");
    }

    /**
     * The fields of the answer by element name: the text of each child of the operation's response
     * element (the first element in the SOAP Body when inBody is true, else the document root),
     * or its inner XML when it has child elements.
     */
    public static Map<String, String> populateResponseOgnlMap(String response, boolean inBody) throws Exception {
        Document document = DocumentHelper.parseText(response.trim());
        Element result = document.getRootElement();
        if (inBody) {
            // Every child of the root is scanned, so the last non-empty Body wins. With no Body,
            // the root itself is read.
            for (Element element : result.elements()) {
                if ("Body".equals(element.getName()) && !element.elements().isEmpty()) {
                    result = element.elements().get(0);
                }
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (Element field : result.elements()) {
            List<Element> children = field.elements();
            if (children.isEmpty()) {
                // A leaf keeps its untrimmed text. A field with children keeps their XML joined,
                // without its own tag. A repeated name keeps the last value.
                fields.put(field.getName(), field.getText());
            } else {
                StringBuilder xml = new StringBuilder();
                children.forEach(child -> xml.append(child.asXML()));
                fields.put(field.getName(), xml.toString());
            }
        }
        return fields;
    }
}
