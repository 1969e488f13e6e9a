// Stand-in for the hospital's HIS and its MQ/ESB platform: see the class comment and the README.
package standin;

import cn.hutool.core.util.XmlUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the hospital's HIS and its MQ/ESB platform, on this machine. It answers from a JSON
 * data file (stubs/his-data.json), selecting the rows that match the parameters it is sent:
 * <ul>
 * <li>GET /his/{collection}?field=value...: REST, as {"code":0,"data":[rows]}, or as
 * &lt;response&gt;&lt;data&gt;&lt;row/&gt;... when the path ends in .xml; startDate/begTime and
 * endDate/endTime bound the collection's time field;</li>
 * <li>POST /ws/{collection}: SOAP, the operation's child elements being the parameters; the rows
 * come back as XML text in the response's &lt;return&gt;;</li>
 * <li>/mq/connect, /mq/put, /mq/get, /mq/disconnect: the MQ platform. A put ESBEntry message
 * selects the rows of the data's "mq" collection named by its Fid that satisfy its &lt;query item
 * compy value splice/&gt; conditions; the answer is ESBEntry/MsgInfo/Msg holding msg/body/row.</li>
 * </ul>
 * Start (after mvn package): java -Dloader.main=standin.HisStandIn -cp
 * target/tcm-external-data-center-1.0.0.jar org.springframework.boot.loader.launch.PropertiesLauncher;
 * port from HIS_PORT (18091), data from HIS_DATA (stubs/his-data.json).
 */
public class HisStandIn {

    private static final Map<String, String> TIME_FIELDS = Map.of(
            "patientEmrs", "visitDate", "prescriptions", "prescriptionDate", "emrIds", "visitDate");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private HisStandIn(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/his/", exchange -> handle(exchange, this::rest));
        server.createContext("/ws/", exchange -> handle(exchange, this::soap));
        server.createContext("/mq/", exchange -> handle(exchange, this::mq));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String port = System.getenv().getOrDefault("HIS_PORT", "18091");
        String file = System.getenv().getOrDefault("HIS_DATA", "stubs/his-data.json");
        start(Integer.parseInt(port), Paths.get(file));
        System.out.println("HIS stand-in on 127.0.0.1:" + port + " with " + file);
    }

    public static HisStandIn start(int port, Path dataFile) throws IOException {
        return new HisStandIn(port, JSON.parseObject(Files.readString(dataFile)));
    }

    /** The rows of a collection, to be changed in place. */
    public JSONArray rows(String collection) {
        return data.getJSONArray(collection);
    }

    public void stop() {
        server.stop(0);
    }

    private interface Route {
        String answer(String path, Map<String, String> params, String body) throws Exception;
    }

    private void handle(HttpExchange exchange, Route route) throws IOException {
        int status = 200;
        String text;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            text = route.answer(exchange.getRequestURI().getPath(), params, body);
            if (text == null) {
                status = 404;
                text = "not found";
            }
        } catch (Exception e) {
            status = 500;
            text = String.valueOf(e.getMessage());
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String rest(String path, Map<String, String> params, String body) {
        String collection = path.substring("/his/".length());
        boolean xml = collection.endsWith(".xml");
        collection = collection.replace(".xml", "");
        List<JSONObject> rows = select(collection, params);
        if (rows == null) {
            return null;
        }
        if (xml) {
            return "<response><data>" + toXmlRows(rows) + "</data></response>";
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("data", rows);
        return answer.toJSONString();
    }

    private String soap(String path, Map<String, String> params, String body) throws Exception {
        Element operation = null;
        for (Element element : DocumentHelper.parseText(body).getRootElement().elements()) {
            if ("Body".equals(element.getName()) && !element.elements().isEmpty()) {
                operation = element.elements().get(0);
            }
        }
        if (operation == null) {
            throw new IllegalArgumentException("no SOAP Body");
        }
        for (Element parameter : operation.elements()) {
            params.put(parameter.getName(), parameter.getTextTrim());
        }
        List<JSONObject> rows = select(path.substring("/ws/".length()), params);
        if (rows == null) {
            return null;
        }
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + operation.getName() + "Response><return>" + XmlUtil.escape("<rows>" + toXmlRows(rows) + "</rows>")
                + "</return></" + operation.getName() + "Response></soap:Body></soap:Envelope>";
    }

    private String mq(String path, Map<String, String> params, String body) throws Exception {
        switch (path) {
            case "/mq/connect":
                return UUID.randomUUID().toString();
            case "/mq/disconnect":
                return "ok";
            case "/mq/put":
                Document message = DocumentHelper.parseText(body);
                String fid = message.getRootElement().element("AccessControl").elementTextTrim("Fid");
                JSONArray source = data.getJSONObject("mq").getJSONArray(fid);
                List<JSONObject> rows = new ArrayList<>();
                if (source != null) {
                    List<Element> conditions = message.getRootElement().element("MsgInfo").elements("query");
                    for (int i = 0; i < source.size(); i++) {
                        if (matches(source.getJSONObject(i), conditions)) {
                            rows.add(source.getJSONObject(i));
                        }
                    }
                }
                String id = UUID.randomUUID().toString();
                answers.put(id, "<ESBEntry><MsgInfo><Msg><![CDATA[<msg><body>" + toXmlRows(rows)
                        + "</body></msg>]]></Msg></MsgInfo></ESBEntry>");
                return id;
            case "/mq/get":
                return answers.remove(params.get("id"));
            default:
                return null;
        }
    }

    /**
     * The rows of the collection whose fields equal the non-empty parameters; time bounds compare
     * "yyyy-MM-dd HH:mm:ss" text. Null when there is no such collection.
     */
    private List<JSONObject> select(String collection, Map<String, String> params) {
        JSONArray source = data.getJSONArray(collection);
        if (source == null) {
            return null;
        }
        String timeField = TIME_FIELDS.get(collection);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            JSONObject row = source.getJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue();
                if (value == null || value.isEmpty()) {
                    continue;
                }
                String name = param.getKey();
                if ("startDate".equals(name) || "begTime".equals(name)) {
                    match &= row.getString(timeField).compareTo(value) >= 0;
                } else if ("endDate".equals(name) || "endTime".equals(name)) {
                    match &= row.getString(timeField).compareTo(value) <= 0;
                } else {
                    match &= value.equals(row.getString(name));
                }
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Whether the row satisfies the conditions, joined left to right by their splice (AND, OR).
     * compy is =, !=, <>, <, <=, >, >=, like, in, not in or is (null / not null); a value is a quoted
     * text, a to_date('...') or a ('a','b') list.
     */
    private static boolean matches(JSONObject row, List<Element> conditions) {
        boolean result = true;
        for (Element condition : conditions) {
            String field = row.getString(condition.attributeValue("item"));
            String compy = condition.attributeValue("compy", "=").trim().toLowerCase();
            String value = condition.attributeValue("value", "").trim();
            boolean match;
            if (compy.endsWith("in")) {
                List<String> values = new ArrayList<>();
                for (String item : value.replaceAll("^\\(|\\)$", "").split(",")) {
                    values.add(unquote(item.trim()));
                }
                match = values.contains(field) != compy.startsWith("not");
            } else if ("is".equals(compy)) {
                match = (field == null || field.isEmpty()) != value.toLowerCase().startsWith("not");
            } else if ("like".equals(compy)) {
                match = field != null && field.matches(unquote(value).replace("%", ".*"));
            } else {
                int order = field == null ? -1 : field.compareTo(unquote(value));
                match = switch (compy) {
                    case "!=", "<>" -> order != 0;
                    case "<" -> order < 0;
                    case "<=" -> order <= 0;
                    case ">" -> order > 0;
                    case ">=" -> order >= 0;
                    default -> order == 0;
                };
            }
            result = "OR".equalsIgnoreCase(condition.attributeValue("splice")) ? result || match : result && match;
        }
        return result;
    }

    /** The first quoted text in the value ('x' or to_date('x', ...)), or the value itself. */
    private static String unquote(String value) {
        int start = value.indexOf('\'');
        if (start < 0) {
            return value;
        }
        StringBuilder text = new StringBuilder();
        for (int i = start + 1; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                if (i + 1 < value.length() && value.charAt(i + 1) == '\'') {
                    text.append(c);
                    i++;
                    continue;
                }
                break;
            }
            text.append(c);
        }
        return text.toString();
    }

    private static String toXmlRows(List<JSONObject> rows) {
        StringBuilder xml = new StringBuilder();
        for (JSONObject row : rows) {
            xml.append("<row>");
            row.forEach((key, value) -> {
                if (!(value instanceof JSONArray)) {
                    xml.append('<').append(key).append('>').append(XmlUtil.escape(value == null ? "" : value.toString()))
                            .append("</").append(key).append('>');
                }
            });
            xml.append("</row>");
        }
        return xml.toString();
    }

}
