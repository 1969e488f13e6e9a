/*
 * Builds an ESBEntry XML request from the connection and interface settings plus <query/>
 * condition elements, sends it through the MQ SDK, waits for the reply by message id, and reads
 * the reply's rows into records. addQueryOne collects the conditions, and request later joins them
 * into MsgInfo in list order. Rows keep the element or attribute names of the reply; nothing is
 * renamed to entity attributes here.
 */
package np.tcm.edc.common.util;

import cn.hutool.core.util.XmlUtil;

import com.noon.sdk.business.NoonServiceTool;
import com.noon.sdk.domain.MessageEntity;
import com.noon.sdk.exception.SDKException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.framework.common.util.data.Common;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.MQConnectConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.MQInterfaceInfoConfigDto;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Queries the MQ platform: the query conditions go in an ESBEntry message for the interface (Fid),
 * and the rows of the answer come back keyed by their interface column.
 */
public class MQRequestUtil {

    /**
     * Adds the condition item compy value as a <query/> element: item is an entity attribute or
     * an interface column, compy defaults to "=" and splice to AND; the value is quoted.
     */
    public static void addQueryOne(String item, String value, String compy, String splice, List<String> queryParams, DbConfigDto dbConfigDto) {
        // An entity attribute is swapped for its interface column; any other item is used as
        // given.
        String column = dbConfigDto.getEntityInterfaceColumn().getOrDefault(item, item);
        // Single quotes in the value are doubled and the whole is wrapped in quotes before XML
        // escaping, so a'b becomes 'a''b'.
        queryParams.add("<query item=\"" + XmlUtil.escape(column)
                + "\" compy=\"" + XmlUtil.escape(compy == null ? "=" : compy)
                + "\" value=\"" + XmlUtil.escape("'" + Common.checkNull(value).replace("'", "''") + "'")
                + "\" splice=\"" + (splice == null ? "AND" : splice) + "\"/>");
    }

    public static List<MyRecord<String, Object>> request(List<String> queryParams, DbConfigDto dbConfigDto) {
        MQConnectConfigDto connect = (MQConnectConfigDto) dbConfigDto.getConnectConfig();
        MQInterfaceInfoConfigDto info = (MQInterfaceInfoConfigDto) dbConfigDto.getInterfaceInfoConfig();
        // Without a configured order number, one is built from the interface name, then the source
        // system code, then 001.
        String orderNo = Common.isEmpty(info.getMqOrderNo())
                ? info.getInterfaceName() + connect.getMqSourceSysCode() + "001" : info.getMqOrderNo();
        // The same Fid and OrderNo pair goes into both AccessControl and MessageHeader.
        String control = "<Fid>" + info.getInterfaceName() + "</Fid><OrderNo>" + orderNo + "</OrderNo>";
        String message = "<ESBEntry><AccessControl><SysFlag>" + connect.getMqSysFlag() + "</SysFlag><UserName>"
                + connect.getMqUserName() + "</UserName><Password>" + connect.getMqPassword() + "</Password>" + control
                + "</AccessControl><MessageHeader>" + control + "<SourceSysCode>" + connect.getMqSourceSysCode()
                + "</SourceSysCode><TargetSysCode>" + connect.getMqTargetSysCode() + "</TargetSysCode><MsgDate>"
                + DateUtil.formatDateYMDHMS(new Date()) + "</MsgDate></MessageHeader><MsgInfo flag=\"1\"><Msg></Msg>"
                + String.join("", queryParams) + "</MsgInfo></ESBEntry>";
        // Converts seconds to milliseconds, with 30 seconds when the setting is zero or negative:
        // 5 gives 5000.
        int waitMillis = (connect.getMqWaitInterval() > 0 ? connect.getMqWaitInterval() : 30) * 1000;
        NoonServiceTool tool = new NoonServiceTool();
        String answer;
        try {
            // The id returned by putMsg is what getMsgById waits on, so the reply read is the one
            // for this message.
            String token = tool.connect(connect.getMqGateKeeper());
            String id = tool.putMsg(token, info.getMqChannel(), message);
            MessageEntity entity = tool.getMsgById(token, info.getMqChannel(), waitMillis, id);
            answer = entity == null ? null : entity.getMsg();
        } catch (SDKException e) {
            throw new IllegalStateException("MQ " + info.getInterfaceName() + " " + e.getMessage(), e);
        } finally {
            try {
                // Runs whether or not the exchange failed; a failed disconnect is ignored.
                tool.disconnect();
            } catch (SDKException ignored) {
                // the answer is already read
            }
        }
        List<MyRecord<String, Object>> records = new ArrayList<>();
        // A null entity or an empty message yields an empty list rather than an error.
        if (Common.isEmpty(answer)) {
            return records;
        }
        boolean valueInAttr = "true".equals(info.getXmlDataIsValueInAttr());
        try {
            // The text of each coat node is itself an XML document, parsed a second time; blank
            // coats are skipped.
            for (Object coat : DocumentHelper.parseText(answer.trim()).selectNodes(info.getMqCoatNodeXPath())) {
                String msg = ((Element) coat).getTextTrim();
                if (msg.isEmpty()) {
                    continue;
                }
                for (Object node : DocumentHelper.parseText(msg).selectNodes(info.getMqDataNodesXPath())) {
                    Element row = (Element) node;
                    MyRecord<String, Object> record = new MyRecord<>();
                    if (valueInAttr) {
                        row.attributes().forEach(a -> record.set(a.getName(), a.getValue()));
                    } else {
                        row.elements().forEach(e -> record.set(e.getName(), e.getTextTrim()));
                    }
                    records.add(record);
                }
            }
        } catch (Exception e) {
            // Any parse or XPath failure, including a cast of a non-element node, is reported as
            // IllegalStateException.
            throw new IllegalStateException("MQ " + info.getInterfaceName() + " answer not read: " + e.getMessage(), e);
        }
        return records;
    }
}
