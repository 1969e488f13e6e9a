/*
 * Tests a configured data-sync interface and reports both the raw data it returned and the
 * problems found when that data is validated. The entry method loads the sync base config, its
 * connection mode, both key/value detail tables, and the field mappings with their value-match
 * rules and init flags. It then picks a fetch method by connection type (db, ws, mq, rest, or a
 * push variant for blood sugar receive), and that method fills originalResponseData. A matching
 * process method turns the raw text or rows into numbered rows in processedData and sends each
 * field through dealDataObject, which collects that row's problems in errorList. Those problems
 * are folded into errorInfo after each row, and checkDataUnique then appends duplicate reports.
 * One TestFeedback object is threaded through every step and returned.
 */
package np.tcm.edc.common.service.interfacetest;

import cn.hutool.core.util.StrUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.noon.sdk.business.NoonServiceTool;
import com.noon.sdk.domain.MessageEntity;
import com.noon.sdk.exception.SDKException;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataInit;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.tcm.edc.collect.dal.mysql.conf.ConnModeConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.ConnModeDetailsMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynBaseConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynBaseDetailsMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynDataConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynDataInitMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynDataMatchConfMapper;
import np.tcm.edc.collect.util.HttpRestUtil;
import np.tcm.edc.common.controller.admin.interfacetest.vo.TestFeedback;
import np.tcm.edc.common.controller.admin.interfacetest.vo.TestRequest;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.ReqEsbUtil;
import np.tcm.edc.common.util.ResponseDataReadUtil;
import np.tcm.edc.enums.InfoSynType;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * @description: 接口测试接口实现类
 */
@Service
public class InterfaceTestManagerImpl implements InterfaceTestManager {

    private static final Logger log = LoggerFactory.getLogger(InterfaceTestManagerImpl.class);
    /**
     * The code here only calls lookup methods on these injected mappers, so this class reads sync
     * configuration and does not write it.
     */
    @Resource
    private InfoSynBaseConfMapper infoSynBaseConfMapper; //基本配置
    @Resource
    private InfoSynBaseDetailsMapper infoSynBaseDetailsMapper; //基本配置明细
    @Resource
    private InfoSynDataConfMapper infoSynDataConfMapper;   //字段对应配置
    @Resource
    private InfoSynDataMatchConfMapper infoSynDataMatchConfMapper; //字段值对应配置
    @Resource
    private InfoSynDataInitMapper infoSynDataInitMapper; //数据初始化表
    @Resource
    private ConnModeConfMapper connModeConfMapper;        //连接方式表
    @Resource
    private ConnModeDetailsMapper connModeDetailsMapper;  //连接方式明细
    /**
     * Every early return leaves only errorInfo set, so the caller sees either a prefixed error
     * message or filled originalResponseData and processedData. The connection type string chosen
     * here picks both the fetch method and, further down, the process method, so the two always
     * match.
     */
    @Override
    public TestFeedback getInterfaceTestFeedBack(TestRequest request) {
        TestFeedback testFeedback = new TestFeedback();
        if (request == null) {
            testFeedback.errorInfo = printLog("ERROR", "入参异常！");
            return testFeedback;
        }else {
            //获取当前数据同步基本信息
            List<InfoSynBaseConf> baseConfList = infoSynBaseConfMapper.getBySynTypeIn(Collections.singletonList(request.synType));
            if (Common.isEmpty(baseConfList)) {
                testFeedback.errorInfo = printLog("ERROR", "未找到接口配置信息！");
                return testFeedback;
            }else {
                // When several base configs share the sync type, only the first one in the
                // mapper's order is used; the same applies to the connection mode rows below.
                InfoSynBaseConf baseConf = baseConfList.get(0);
                //连接方式
                List<ConnModeConf> connModeConfList = connModeConfMapper.getById(baseConf.getConnectionModeId());
                if (Common.isEmpty(connModeConfList)){
                    testFeedback.errorInfo = printLog("WARN", "当前接口未配置连接方式！");
                    return testFeedback;
                }
                ConnModeConf connModeConf = connModeConfList.get(0);
                List<Integer> baseDetailsListId = new ArrayList<>();
                baseDetailsListId.add(baseConf.getId());
                //基本信息明细
                List<InfoSynBaseDetails> baseDetailsMapByBaseIds = infoSynBaseDetailsMapper.getByBaseIdIn(baseDetailsListId).get(baseConf.getId());
                // Both detail tables are flattened into key-to-value maps that later steps read by
                // fixed key names such as restUrl or webServiceRootNodes; a key repeated across
                // rows keeps the value of the last row.
                Map<String,String> baseDetailMap=new HashMap<>();
                if (!Common.isEmpty(baseDetailsMapByBaseIds)) {
                    for (InfoSynBaseDetails detailsMapByBaseId : baseDetailsMapByBaseIds) {
                        baseDetailMap.put(detailsMapByBaseId.getConfKey(),detailsMapByBaseId.getConfValue());
                    }
                }
                //连接方式明细
                List<Integer> connectDetailsListId = new ArrayList<>();
                connectDetailsListId.add(connModeConf.getId());
                List<ConnModeDetails> connectDetailsMapByModeId = connModeDetailsMapper.getMapByModeIdIn(connectDetailsListId).get(connModeConf.getId());
                Map<String,String> connectDetailMap=new HashMap<>();
                if (!Common.isEmpty(connectDetailsMapByModeId)) {
                    for (ConnModeDetails connectDetailsMap : connectDetailsMapByModeId) {
                        connectDetailMap.put(connectDetailsMap.getConfKey(),connectDetailsMap.getConfValue());
                    }
                }
                //字段对应配置
                List<InfoSynDataConf> dataConfList = infoSynDataConfMapper.getByCond(baseConf.getSynType(), baseConf.getInterfaceType());
                // Match rules are attached to each field config by its id, so that dealDataObject
                // can later map interface values to local values; a field with no rules gets
                // whatever the map returns for its id.
                if (!Common.isEmpty(dataConfList)) {
                    List<Integer> dataIdLists = new ArrayList<>();
                    for (InfoSynDataConf dataConf : dataConfList) {
                        dataIdLists.add(dataConf.getId());
                    }
                    Map<Integer, List<InfoSynDataMatchConf>> matchConfMap = infoSynDataMatchConfMapper.getBySynDataIdIn(dataIdLists);
                    for (InfoSynDataConf dataConf : dataConfList) {
                        dataConf.setMatchConfs(matchConfMap.get(dataConf.getId()));
                    }
                    // Init rows copy the identity, not-null, unique, special-rule and
                    // allowed-value settings onto the field config with the same entity attribute;
                    // because of the break, only the first matching init row counts. Any exception
                    // in this block is swallowed, so the test still runs and the flags keep the
                    // values the config already had.
                    try {
                        List<InfoSynDataInit> dataInitList = infoSynDataInitMapper.getByCond(baseConf.getSynType());
                        if (!Common.isEmpty(dataInitList)) {
                            for (InfoSynDataConf dataConf : dataConfList) {
                                for (InfoSynDataInit dataInit : dataInitList) {
                                    if (Objects.equals(dataConf.getEntityAttribute(), dataInit.getEntityAttribute())) {
                                        dataConf.isIdentityColumn = dataInit.getIsIdentityColumn();
                                        dataConf.isNotNull = dataInit.getIsNotNull();
                                        dataConf.isUnique = dataInit.getIsUnique();
                                        dataConf.specialRules = dataInit.getSpecialRules();
                                        if (!Common.isEmpty(dataInit.getAllowableValues())) {
                                            dataConf.allowableValues = new ArrayList<>();
                                            // The allowed values are split on commas without
                                            // trimming, so "1, 2" gives the entries "1" and " 2",
                                            // and dealDataObject then compares values against them
                                            // exactly.
                                            for (String str : dataInit.getAllowableValues().split(",")) {
                                                dataConf.allowableValues.add(str);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                //处理血糖推送
                if (InfoSynType.BlOOD_SUGAR_RECEIVE.toString().equals(request.synType)) {
                    // For the blood sugar receive type nothing is fetched: the request param is
                    // taken as the pushed payload, and only the ws and rest connection types are
                    // handled. The processing step below still picks its parser by that same
                    // connection type.
                    if ("ws".equals(connModeConf.getConnectionType())) { //webservice
                        //强制定义webservice根节点
                        if (Common.isEmpty(baseDetailMap.get("webServiceRootNodes"))) {
                            // The push WS step wraps the payload under the key return, so setting
                            // the root node to return by default lets processOriginalDataByWS find
                            // the payload again.
                            baseDetailMap.put("webServiceRootNodes", "return");
                        }
                        testFeedback=getOriginalDataByPushWS(request.param,testFeedback, baseDetailMap, connectDetailMap, baseConf);

                    } else if ("rest".equals(connModeConf.getConnectionType())) {//rest
                        testFeedback=getOriginalDataByPushREST(request.param,testFeedback,baseDetailMap,connectDetailMap,baseConf);
                    }
                }
                //获取接口原始数据
                else if ("db".equals(connModeConf.getConnectionType())){
                    // The db path needs the field list before it queries, because only the
                    // configured interface columns are read from each result row.
                    if (Common.isEmpty(dataConfList)){
                        testFeedback.errorInfo=printLog("ERROR","未找到字段对应关系！");
                        return testFeedback;
                    }
                    List<String> columnList=new ArrayList<>();
                    for (InfoSynDataConf dataConf : dataConfList) {
                        if (!Common.isEmpty(dataConf.getInterfaceColumn())) {
                            columnList.add(dataConf.getInterfaceColumn());
                        }
                    }
                    if (Common.isEmpty(columnList)){
                        testFeedback.errorInfo=printLog("WARN","未找到数据同步配置(字段对应配置)！");
                        return testFeedback;
                    }
                    // Field configs with no interface column are left out of the column list, so
                    // the result-set columns that are read are exactly the mapped ones.
                    testFeedback=getOriginalDataByBD(request.param,testFeedback,connectDetailMap,columnList);
                }else if ("ws".equals(connModeConf.getConnectionType())){ //webservice 获取数据
                    testFeedback=getOriginalDataByWS(request.param,testFeedback, baseDetailMap, connectDetailMap,baseConf);
                }else if ("mq".equals(connModeConf.getConnectionType())){ // mq 获取数据
                    testFeedback=getOriginalDataByMQ(request.param,testFeedback,baseDetailMap,connectDetailMap,baseConf);
                }else if ("rest".equals(connModeConf.getConnectionType())){
                    testFeedback=getOriginalDataByREST(request.param,testFeedback,baseDetailMap,connectDetailMap,baseConf);
                }
                //处理原始数据
                if (Common.isEmpty(testFeedback.originalResponseData)){
                    // An empty originalResponseData means the fetch step failed or found nothing,
                    // so the errorInfo it set is returned without any processing.
                    return testFeedback;
                }else {
                    if(Common.isEmpty(dataConfList)) {
                        testFeedback.errorInfo=printLog("ERROR","未找到数据同步配置(字段对应配置)！");
                        return testFeedback;
                    }
                    if ("db".equals(connModeConf.getConnectionType())){ //数据库存储 处理返回的原始数据
                        if (testFeedback.originalResponseData!=null && testFeedback.originalResponseData.size()!=0){
                            // DB rows are processed from unProcessedData, which keeps the typed
                            // values, not from the joined text lines stored in
                            // originalResponseData.
                            testFeedback=processOriginalDataByBD(testFeedback,dataConfList);
                        }
                    }else if ("ws".equals(connModeConf.getConnectionType())) { //webservice 处理返回的原始数据
                        testFeedback=processOriginalDataByWS(testFeedback,baseDetailMap,dataConfList);
                    } else if ("mq".equals(connModeConf.getConnectionType())) { //mq 处理返回的原始数据
                        testFeedback=processOriginalDataByMQ(testFeedback,baseDetailMap,dataConfList);
                    } else if ("rest".equals(connModeConf.getConnectionType())) { //rest 处理返回的原始数据
                        testFeedback=processOriginalDataByREST(testFeedback,baseDetailMap,dataConfList);
                    }
                }
            }
        }
        return testFeedback;
    }

    /*处理REST的原始数据*/
    private TestFeedback processOriginalDataByREST(TestFeedback feedback,Map<String,String> baseDetailsMap, List<InfoSynDataConf> dataConfList) {
        // Parses the single raw REST body as XML when restResponseDataFormat is set to anything
        // other than json, and as JSON otherwise. Both branches number the rows, pass each mapped
        // field through dealDataObject, append each row's errors to errorInfo, and finish with the
        // duplicate check.
        if (Common.isEmpty(feedback.originalResponseData) &&  Common.isEmpty(feedback.originalResponseData.get(0))){
            return feedback;
        }
        if(Common.isEmpty(dataConfList)){
            feedback.errorInfo = printLog("ERROR", "未找到数据同步配置(字段对应配置)！");
            return feedback;
        }
        // Only the first element is parsed, because both the REST fetch and the push step store
        // the whole body as one string.
        String inStr = feedback.originalResponseData.get(0);
        if (Common.isEmpty(inStr)){
            feedback.errorInfo = printLog("WARN", "未取到数据");
            return feedback;
        }
        // REST 返回数据格式
        String responseDataFormat = baseDetailsMap.get("restResponseDataFormat");
        // 数据路径
        String dataNodes = baseDetailsMap.get("restDataNodes");
        //数据格式为xml
        if(!StrUtil.isEmpty(responseDataFormat) && !"json".equals(responseDataFormat)) {
            // The XML branch requires restDataNodes, which is used as an XPath on the parsed
            // document; each element it matches becomes one row, numbered from 1.
            String xmlText = inStr;
            // 异常处理
            if(Common.isEmpty(dataNodes)){
                feedback.errorInfo = printLog("WARN", "基本配置明细restDataNodes未配置！");
                return feedback;
            }

            try {
                Document document = parseXml(xmlText);
                List<Element> nodeList = (List) document.selectNodes(dataNodes);

                if(Common.isEmpty(nodeList)){
                    feedback.errorInfo = printLog("WARN", "数据路径" + dataNodes + "配置错误或者其下没有数据");
                    return feedback;
                }
                int row = 1;
                for (Element node : nodeList) {
                    if (node == null) {
                        continue;
                    }
                    // A new row map and a null errorList are set before each row, so
                    // dealDataObject writes into this row and collects only this row's problems.
                    feedback.processedData.put(row,new HashMap<>());
                    feedback.errorList = null;
                    // Identity values label the error block. For example, with identity column id
                    // holding 7, the block starts with 以下数据发生异常(id=7 ) and a newline, followed by
                    // the row's errors joined by commas.
                    Map<String ,String> identityColumnMap = new HashMap<>();
                    for (InfoSynDataConf dataConf : dataConfList) {
                        if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                            continue;
                        }
                        String value = ResponseDataReadUtil.getValueFromElementOrJsonObj(dataConf.getInterfaceColumn(), node, null, baseDetailsMap);
                        
                        if(dataConf.isIdentityColumn == 1) {
                            identityColumnMap.put(dataConf.getInterfaceColumn(),value);
                        }
                        feedback = dealDataObject(feedback,row, value, dataConf);
                    }
                    
                    // Each row's block is appended to errorInfo after a newline, so messages from
                    // earlier rows and earlier steps are kept.
                    if(!Common.isEmpty(feedback.errorList)){
                        String errorInfoStr = "以下数据发生异常";
                        if(identityColumnMap.size() > 0) {
                            errorInfoStr += "(";
                            for(String key : identityColumnMap.keySet()){
                                errorInfoStr += key + "=" + identityColumnMap.get(key) +" ";
                            }
                            errorInfoStr += ")\n";
                        }
                        errorInfoStr += Common.listJoinString(feedback.errorList,",","") ;
                        if(Common.isEmpty(feedback.errorInfo)) {
                            feedback.errorInfo = errorInfoStr;
                        } else {
                            feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                        }
                    }
                    row++;
                }

            } catch (DocumentException e) {
                // After a parse failure, any rows already stored stay in place and the method
                // still ends with checkDataUnique.
                if(e.getCause() != null){
                    feedback.errorInfo = printLog("ERROR", "xml解析失败,异常信息：" + e.getMessage() + "\n" + " 失败原因:" + e.getCause().getMessage());
                }
                else {
                    feedback.errorInfo = printLog("ERROR", "xml解析失败,异常信息：" + e.getMessage());
                }
                log.error("处理异常",e);
            }
        }
        // json格式
        else {
            // Control characters are stripped before JSON parsing as well as before XML parsing.
            String json = removeSymbol(inStr);
            try {
                // 按数据路径逐级取出节点数据
                if(!Common.isEmpty(dataNodes)) {
                    // restDataNodes is walked one segment at a time. At each step the current text
                    // is wrapped as an array if needed, its first object is taken, and the
                    // segment's value becomes the new text. For example, data/list applied to
                    // {"data":{"list":[...]}} first gives the inner object text and then the list
                    // text.
                    List<String> availableDateNodeList = Arrays.asList(dataNodes.split("/")).stream()
                            .filter(x -> !Common.isEmpty(x)).collect(Collectors.toList());
                    for(String tempNode : availableDateNodeList){
                        if(!json.startsWith("[")  && !json.endsWith("]")){
                            json = "[" + json + "]";
                        }
                        JSONArray tempJsonArray = JSON.parseArray(json);
                        JSONObject tempJsonObject = tempJsonArray.getJSONObject(0);
                        String tempstr =  tempJsonObject.getString(tempNode);
                        // A missing segment throws here, and the outer catch turns that into a
                        // json parse error message.
                        if (tempstr == null) {
                            throw new IllegalArgumentException("数据节点" + tempNode + "不存在");
                        }
                        json = tempstr;
                    }
                }
                // A single object is wrapped in brackets, so it is handled as an array with one
                // row.
                if(!json.startsWith("[")  && !json.endsWith("]")){
                    json = "[" + json + "]";
                }
                JSONArray jsonArray = JSON.parseArray(json);
                if(jsonArray!= null){
                    // JSON rows are keyed from 0, while the XML branches start their row numbers
                    // at 1.
                    for(int i = 0; i < jsonArray.size(); i++){
                        JSONObject jsonObject = null;
                        try{
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (Exception e){
                            // An element that is not an object leaves jsonObject null, so that
                            // element is skipped. The conversion message replaces any errorInfo
                            // set before it.
                            if(e.getCause() != null){
                                feedback.errorInfo = printLog("ERROR",
                                        "转换JSONObject失败,请核对接口返回数据格式是否为标准json格式, " +
                                                "异常信息:"+e.getMessage()+ "\n失败原因:"+e.getCause().getMessage());
                            }
                            else{
                                feedback.errorInfo = printLog("ERROR",
                                        "转换JSONObject失败,请核对接口返回数据格式是否为标准json格式 异常信息：" + e.getMessage());
                            }
                            log.error("处理异常",e);
                        }

                        if(jsonObject != null) {
                            feedback.processedData.put(i, new HashMap<>());
                            feedback.errorList = null;
                            Map<String, String> identityColumnMap = new HashMap<>();
                            for(InfoSynDataConf dataConf : dataConfList) {
                                if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                                    continue;
                                }
                                String value = ResponseDataReadUtil.getValueFromElementOrJsonObj(dataConf.getInterfaceColumn(), null, jsonObject, baseDetailsMap);
                                
                                if(dataConf.isIdentityColumn == 1) {
                                    identityColumnMap.put(dataConf.getInterfaceColumn(), value);
                                }
                                feedback = dealDataObject(feedback, i, value, dataConf);
                            }
                            
                            if (!Common.isEmpty(feedback.errorList)) {
                                String errorInfoStr = "以下数据发生异常";
                                if (identityColumnMap.size() > 0) {
                                    errorInfoStr += "(";
                                    for (String key : identityColumnMap.keySet()) {
                                        errorInfoStr += key + "=" + identityColumnMap.get(key) + " ";
                                    }
                                    errorInfoStr += ")\n";
                                }
                                errorInfoStr += Common.listJoinString(feedback.errorList, ",", "");
                                if (Common.isEmpty(feedback.errorInfo)) {
                                    feedback.errorInfo = errorInfoStr;
                                } else {
                                    feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e){
                // Any other failure while walking or parsing replaces errorInfo with the json
                // message, yet the rows parsed so far still go through the duplicate check.
                if(e.getCause() != null){
                    feedback.errorInfo = printLog("ERROR", "json解析异常, 异常信息:" + e.getMessage() +" \n失败原因:"+ e.getCause().getMessage());
                }
                else{
                    feedback.errorInfo = printLog("ERROR", "json解析异常 异常信息:" + e.getMessage());
                }
                log.error("json解析异常",e);
                return checkDataUnique(feedback,dataConfList);
            }
        }

        return checkDataUnique(feedback, dataConfList);
    }

    /*处理MQ的原始数据*/
    private TestFeedback processOriginalDataByMQ(TestFeedback feedback,Map<String,String> baseDetailMap, List<InfoSynDataConf> dataConfList) {
        // Treats the raw MQ reply as an outer XML envelope. Each of its coat nodes (default
        // ESBEntry/MsgInfo/Msg) holds another XML document as text, and every data node in that
        // inner document (default msg/body/row) becomes one row. Both paths can be overridden
        // through the base details.
        if (Common.isEmpty(feedback.originalResponseData) &&  Common.isEmpty(feedback.originalResponseData.get(0))){
            return feedback;
        }
        if(Common.isEmpty(dataConfList)){
            feedback.errorInfo = printLog("ERROR", "未找到数据同步配置(字段对应配置)！");
            return feedback;
        }
        // Control characters are removed first, because XML 1.0 does not allow them and the parser
        // would reject the text.
        String xmlText =removeSymbol(feedback.originalResponseData.get(0));
        String defaultCoatNodesXPath = "ESBEntry/MsgInfo/Msg";
        String defaultDataNodesXPath = "msg/body/row";
        String coatNodesXPath = Common.isEmpty(baseDetailMap.get("mqCoatNodeXPath")) ?
                defaultCoatNodesXPath : baseDetailMap.get("mqCoatNodeXPath");
        String dataNodesXPath = Common.isEmpty(baseDetailMap.get("mqDataNodesXPath")) ?
                defaultDataNodesXPath : baseDetailMap.get("mqDataNodesXPath");
        try {
            Document document = parseXml(xmlText);
            List<Element> nodeList = (List) document.selectNodes(coatNodesXPath);
            if(!Common.isEmpty(nodeList)){
                // The row counter keeps running across coat nodes, so rows from several messages
                // never share a key in processedData.
                int row = 1;
                for(Element node : nodeList) {
                    if(node == null){
                        continue;
                    }
                    String tempInStr = node.getTextTrim();
                    // The trimmed text of each coat node is parsed as a second document, so a
                    // message body that is not XML ends up in the DocumentException handler.
                    Document document2 = parseXml(tempInStr);
                    List<Element> dataNodeList = (List) document2.selectNodes(dataNodesXPath);
                    // A coat node with no data rows records an error and the loop moves on to the
                    // next coat node; a later coat node can replace that message.
                    if(Common.isEmpty(dataNodeList)){
                        feedback.errorInfo = printLog("ERROR", "配置明细mqDataNodesXPath配置路径:" + dataNodesXPath + "下未找到数据。" +
                                "1.可能平台返回的xml是报错内容,不是数据,请仔细阅读. 2.可能配置明细mqDataNodesXPath配置错误，请检查！");
                        continue;
                    }
                    for(Element dataNode : dataNodeList){
                        if(dataNode == null){
                            continue;
                        }
                        feedback.processedData.put(row,new HashMap<>());
                        feedback.errorList = null;
                        Map<String ,String> identityColumnMap = new HashMap<>();
                        for(InfoSynDataConf dataConf : dataConfList) {
                            if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                                continue;
                            }
                            // MQ fields are read as the trimmed text of the direct child element
                            // named by the interface column, whereas the WS and REST paths go
                            // through ResponseDataReadUtil.
                            String text = dataNode.elementTextTrim(dataConf.getInterfaceColumn());
                            
                            if(dataConf.isIdentityColumn == 1) {
                                identityColumnMap.put(dataConf.getInterfaceColumn(),text);
                            }
                            feedback = dealDataObject(feedback, row, text, dataConf);
                        }
                        
                        if(!Common.isEmpty(feedback.errorList)){
                            String errorInfoStr = "以下数据发生异常";
                            if(identityColumnMap.size() > 0) {
                                errorInfoStr += "(";
                                for(String key : identityColumnMap.keySet()){
                                    errorInfoStr += key + "=" + identityColumnMap.get(key) +" ";
                                }
                                errorInfoStr += ")\n";
                            }
                            errorInfoStr += Common.listJoinString(feedback.errorList,",","") ;
                            if(Common.isEmpty(feedback.errorInfo)) {
                                feedback.errorInfo = errorInfoStr;
                            } else {
                                feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                            }
                        }
                        row++;
                    }
                }
            }
            else{
                feedback.errorInfo = printLog("ERROR", "基本配置明细mqCoatNodeXPath配置错误或者其下无数据！");
            }
        } catch (DocumentException e) {
            // A parse failure of either the outer or an inner document lands here; rows already
            // built are kept and still checked for duplicates.
            if(e.getCause() != null){
                feedback.errorInfo = printLog("ERROR", "xml解析失败, " + "失败原因:" + e.getCause().getMessage());
            }
            else {
                feedback.errorInfo = printLog("ERROR", "xml解析失败");
            }
            log.error("处理异常",e);
            return checkDataUnique(feedback, dataConfList);
        }
        return checkDataUnique(feedback, dataConfList);
    }

    /*处理WS的原始数据*/
    private TestFeedback processOriginalDataByWS(TestFeedback feedback,Map<String,String> baseDetailsMap, List<InfoSynDataConf> dataConfList) {
        // Expects the raw data to be a JSON object of names to strings, as produced by the WS
        // fetch or push step. The value under webServiceRootNodes is then parsed as JSON or as
        // XML, according to webServiceResponseDataFormat.
        if (Common.isEmpty(feedback.originalResponseData) &&  Common.isEmpty(feedback.originalResponseData.get(0))){
            return feedback;
        }
        if(Common.isEmpty(dataConfList)){
            feedback.errorInfo = printLog("ERROR", "未找到数据同步配置(字段对应配置)！");
            return feedback;
        }
        Map<String, String> responseDataMap = null;
        try {
            // A failure to read the map is only logged; the map stays null, and the check below
            // then reports that no data was found.
            responseDataMap = Common.fromJSON(feedback.originalResponseData.get(0), Map.class);
        } catch (IOException e) {
            log.error("处理异常",e);
        }
        if (responseDataMap==null || responseDataMap.size()==0){
            feedback.errorInfo = printLog("WARN", "未取到数据");
            return feedback;
        }
        String rootNode = baseDetailsMap.get("webServiceRootNodes");
        if(Common.isEmpty(rootNode)){
            feedback.errorInfo = printLog("WARN", "基本配置明细webServiceRootNodes未配置！");
            return feedback;
        }
        // When the root key is missing, the whole map serialized back to JSON is used instead, so
        // a response without that key is still parsed.
        String returnDataOrigin = responseDataMap.getOrDefault(rootNode, com.alibaba.fastjson.JSON.toJSONString(responseDataMap));
        if(Common.isEmpty(returnDataOrigin)){
            feedback.errorInfo = printLog("WARN", "根节点"+rootNode+"下无数据！");
            return feedback;
        }
        // webService 返回数据格式
        String responseDataFormat = baseDetailsMap.get("webServiceResponseDataFormat");
        //json格式
        if("json".equals(responseDataFormat)) {
            // Only the exact value json picks this branch; any other value, including an unset
            // format, sends the data to the XML branch.
            String json = removeSymbol(returnDataOrigin);
            if(!json.startsWith("[")  && !json.endsWith("]")){
                json = "[" + json + "]";
            }
            try {
                JSONArray jsonArray = JSON.parseArray(json);
                if(jsonArray!= null){
                    // Rows are keyed from 0 here, as in the REST JSON branch.
                    for(int i = 0; i < jsonArray.size(); i++){
                        JSONObject jsonObject = null;
                        try{
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (Exception e){
                            if(e.getCause() != null){
                                feedback.errorInfo = printLog("ERROR",
                                        "转换JSONObject失败,请核对接口返回数据格式是否为标准json格式, " +
                                                "失败原因:"+e.getCause().getMessage());
                            }
                            else{
                                feedback.errorInfo = printLog("ERROR",
                                        "转换JSONObject失败,请核对接口返回数据格式是否为标准json格式");
                            }
                            log.error("处理异常",e);
                            // A bad element jumps straight to the next one, after its message has
                            // replaced errorInfo.
                            continue;
                        }

                        if(jsonObject != null) {
                            feedback.processedData.put(i, new HashMap<>());
                            feedback.errorList = null;
                            Map<String, String> identityColumnMap = new HashMap<>();
                            for(InfoSynDataConf dataConf : dataConfList) {
                                if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                                    continue;
                                }
                                String value = ResponseDataReadUtil.getValueFromElementOrJsonObj(dataConf.getInterfaceColumn(), null, jsonObject, baseDetailsMap);
                                
                                if(dataConf.isIdentityColumn == 1) {
                                    identityColumnMap.put(dataConf.getInterfaceColumn(),value);
                                }
                                feedback = dealDataObject(feedback, i, value, dataConf);
                            }
                            
                            if (!Common.isEmpty(feedback.errorList)) {
                                String errorInfoStr = "以下数据发生异常";
                                if (identityColumnMap.size() > 0) {
                                    errorInfoStr += "(";
                                    for (String key : identityColumnMap.keySet()) {
                                        errorInfoStr += key + "=" + identityColumnMap.get(key) + " ";
                                    }
                                    errorInfoStr += ")\n";
                                }
                                errorInfoStr += Common.listJoinString(feedback.errorList, ",", "");
                                if (Common.isEmpty(feedback.errorInfo)) {
                                    feedback.errorInfo = errorInfoStr;
                                } else {
                                    feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e){
                if(e.getCause() != null){
                    feedback.errorInfo = printLog("ERROR", "json解析异常, " + "失败原因:"+ e.getCause().getMessage());
                }
                else{
                    feedback.errorInfo = printLog("ERROR", "json解析异常" + e.getMessage());
                }
                log.error("json解析异常",e);
                return checkDataUnique(feedback,dataConfList);
            }
        }
        // xml格式
        else{
            String xmlText =returnDataOrigin;
            // webServiceDataNodes is required as the XPath that selects the row elements; rows are
            // numbered from 1.
            String dataNodeXPath = baseDetailsMap.get("webServiceDataNodes");
            if(Common.isEmpty(dataNodeXPath)){
                feedback.errorInfo = printLog("WARN", "基本配置明细webServiceDataNodes未配置！");
                return feedback;
            }
            try {

                Document document = parseXml(xmlText);
                List<Element> nodeList = (List) document.selectNodes(dataNodeXPath);

                if(Common.isEmpty(nodeList)){
                    feedback.errorInfo = printLog("WARN", "数据路径" + dataNodeXPath + "配置错误或者其下没有数据");
                    return feedback;
                }
                int row = 1;
                for (Element node : nodeList) {
                    if (node == null) {
                        continue;
                    }
                    feedback.processedData.put(row,new HashMap<>());
                    feedback.errorList = null;
                    Map<String ,String> identityColumnMap = new HashMap<>();
                    for (InfoSynDataConf dataConf : dataConfList) {
                        if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                            continue;
                        }
                        String value = ResponseDataReadUtil.getValueFromElementOrJsonObj(dataConf.getInterfaceColumn(), node, null, baseDetailsMap);
                        if(dataConf.isIdentityColumn == 1) {
                            identityColumnMap.put(dataConf.getInterfaceColumn(),value);
                        }
                        feedback = dealDataObject(feedback,row, value, dataConf);
                    }

                    if(!Common.isEmpty(feedback.errorList)){
                        String errorInfoStr = "以下数据发生异常";
                        if(identityColumnMap.size() > 0) {
                            errorInfoStr += "(";
                            for(String key : identityColumnMap.keySet()){
                                errorInfoStr += key + "=" + identityColumnMap.get(key) +" ";
                            }
                            errorInfoStr += ")\n";
                        }
                        errorInfoStr += Common.listJoinString(feedback.errorList,",","") ;
                        if(Common.isEmpty(feedback.errorInfo)) {
                            feedback.errorInfo = errorInfoStr;
                        } else {
                            feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                        }
                    }
                    row++;
                }

            } catch (DocumentException e) {
                if(e.getCause() != null){
                    feedback.errorInfo = printLog("ERROR", "xml解析失败,异常信息：" + e.getMessage() + "\n" + " 失败原因:" + e.getCause().getMessage());
                }
                else {
                    feedback.errorInfo = printLog("ERROR", "xml解析失败,异常信息：" + e.getMessage());
                }
                log.error("处理异常",e);
            }
        }

        return checkDataUnique(feedback, dataConfList);
    }

    /*检查数据唯一性*/
    private TestFeedback checkDataUnique(TestFeedback feedback, List<InfoSynDataConf> dataConfList) {
        // Gathers, from the fields that have an interface column, the entity attributes flagged
        // unique (each listed once) and those flagged as identity. It also builds a map from
        // entity attribute to interface column, used to name fields in messages. Only when some
        // field is unique does it look for duplicates, appending each duplicate message to
        // errorInfo on its own line.
        List<String> uniqueColumnList = new ArrayList<>();
        List<String> identityColumnList = new ArrayList<>();
        Map<String ,String> entityAttrToColumnMap = new HashMap<>();
        for(InfoSynDataConf dataConf : dataConfList){
            if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                continue;
            }
            if(dataConf.isUnique == 1 && !uniqueColumnList.contains(dataConf.getEntityAttribute())) {
                uniqueColumnList.add(dataConf.getEntityAttribute());
            }
            if(dataConf.isIdentityColumn == 1) {
                identityColumnList.add(dataConf.getEntityAttribute());
            }
            entityAttrToColumnMap.put(dataConf.getEntityAttribute(),dataConf.getInterfaceColumn());
        }
        if(!Common.isEmpty(uniqueColumnList)) {
            // 最后一条记录的异常已写入errorInfo，这里只收集重复数据
            feedback.errorList = null;
            // processedData is keyed by entity attribute, so the unique and identity lists use
            // entity attributes and the map translates them back to interface column names for the
            // messages.
            feedback = collectDuplicateErrors(uniqueColumnList,feedback,identityColumnList,entityAttrToColumnMap);

            if(!Common.isEmpty(feedback.errorList)) {
                for(String errorInfo : feedback.errorList) {
                    if (Common.isEmpty(feedback.errorInfo)) {
                        feedback.errorInfo = errorInfo;
                    } else {
                        feedback.errorInfo = feedback.errorInfo + "\n" + errorInfo;
                    }
                }
            }
        }
        return feedback;
    }

    /**
     * Makes two passes over processedData. The first records, for each unique attribute, every
     * non-empty value seen, and puts a value seen a second time into duplicateValueMap. The second
     * groups, per attribute, the rows that hold each duplicate value. For example, rows with code
     * A, B and A give one message for code that shows 重复值：A and, if id is an identity column,
     * 涉及记录[(id:1),(id:3)] built from those rows' id values.
     */
    private TestFeedback collectDuplicateErrors(List<String> uniqueColumnList,TestFeedback feedback,List<String> identityColumnList,Map<String ,String> entityAttrToColumnMap) {
        if (feedback.processedData==null || feedback.processedData.size()==0){
            return feedback;
        }

        Map<String, Set<String>> duplicateValueMap = new HashMap<>();
        Map<String, List<String>> valueMap = new HashMap<>();

        for(Map<String, String> values : feedback.processedData.values()){
            for(String key : uniqueColumnList){
                String newValue = values.get(key);
                // Empty values are skipped, so several rows that all lack the field are not
                // reported as duplicates.
                if(Common.isEmpty(newValue)) {
                    continue;
                }
                if(!valueMap.containsKey(key)){
                    valueMap.put(key,new ArrayList<>());
                }
                if(valueMap.get(key).contains(newValue)){
                    if(!duplicateValueMap.containsKey(key)){
                        duplicateValueMap.put(key,new HashSet<>());
                    }
                    duplicateValueMap.get(key).add(newValue);
                }
                else{
                    valueMap.get(key).add(newValue);
                }
            }
        }
        if(duplicateValueMap.size() > 0 ) {

            for(String key : duplicateValueMap.keySet()){
                Set<String> duplicateValueList = duplicateValueMap.get(key);
                Map<String, List<String>> identityValueMap = new HashMap<>();
                for(Map<String, String> values : feedback.processedData.values()){
                    String duplicateValue = values.get(key);
                    if(Common.isEmpty(duplicateValue) || !duplicateValueList.contains(duplicateValue)){
                        continue;
                    }
                    if(!identityValueMap.containsKey(duplicateValue)){
                        identityValueMap.put(duplicateValue,new ArrayList<>());
                    }
                    // With identity columns, each row holding the duplicate adds one parenthesized
                    // list of column:value pairs, and the message prints them all.
                    if(!Common.isEmpty(identityColumnList)) {
                        if(!identityValueMap.containsKey(duplicateValue)){
                            identityValueMap.put(duplicateValue,new ArrayList<>());
                        }
                        List<String> subList = new ArrayList<>();
                        for(String subKey : identityColumnList){
                            String subValue = Common.checkNull(values.get(subKey));
                            subList.add(entityAttrToColumnMap.get(subKey) + ":" +subValue);
                        }
                        identityValueMap.get(duplicateValue).add("(" + Common.listJoinString(subList,",","") + ")");
                    }
                    else{
                        // Without identity columns the list is null, so the message shows only the
                        // repeated value.
                        identityValueMap.put(duplicateValue,null);
                    }
                }

                if(identityValueMap.size() > 0) {
                    // checkDataUnique cleared errorList before this call, so errorList now holds
                    // only duplicate messages, one per attribute that has repeats.
                    if(Common.isEmpty(feedback.errorList)){
                        feedback.errorList = new ArrayList<>();
                    }
                    // The message names the interface column, not the entity attribute, so it
                    // matches what the interface returned.
                    StringBuilder message = new StringBuilder("字段" + entityAttrToColumnMap.get(key) + "有重复数据:\n");
                    for(String tempIdentityKey : identityValueMap.keySet()){
                        List<String> tempIdentityList = identityValueMap.get(tempIdentityKey);
                        if(Common.isEmpty(tempIdentityList)){
                            message.append("重复值：" + tempIdentityKey+"\n");
                        }
                        else{
                            message.append("重复值：" + tempIdentityKey+ ",涉及记录["+Common.listJoinString(tempIdentityList,",","")+"]"+"\n");
                        }

                    }

                    feedback.errorList.add(message.toString());
                }
            }
        }
        return feedback;
    }

    /**
     * Removes the control characters 0x00-0x08, 0x0B-0x0C and 0x0E-0x1F and keeps tab, line feed
     * and carriage return, which are the only ones XML 1.0 allows below 0x20.
     */
    private String removeSymbol(String rootString) {
        // 去除xml中的非法控制字符
        if(Common.isEmpty(rootString)){
            return rootString;
        }
        return rootString.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]","");
    }

    /*解析xml文本，不加载外部实体*/
    private Document parseXml(String text) throws DocumentException {
        // Turns off external general entities, external parameter entities and external DTD
        // loading on the reader. If the parser rejects one of these features, the error is only
        // logged and parsing goes ahead with that feature at its default.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.error("处理异常", e);
        }
        return reader.read(new StringReader(text));
    }

    /*处理数据库的数据*/
    private TestFeedback processOriginalDataByBD(TestFeedback feedback, List<InfoSynDataConf> dataConfList) {
        // processedData is replaced and rebuilt from unProcessedData, keeping the 1-based row keys
        // from the query. Every row gets a map, so a row with no raw data shows up with no fields.
        feedback.processedData = new HashMap<>();
        for(Integer row : feedback.unProcessedData.keySet()){
            feedback.processedData.put(row,new HashMap<>());
            Map<String, Object> rawData = feedback.unProcessedData.get(row);
            if(rawData != null && rawData.size() > 0) {
                feedback.errorList = null;
                Map<String ,String> identityColumnMap = new HashMap<>();
                for(InfoSynDataConf dataConf : dataConfList) {
                    if (Common.isEmpty(dataConf.getInterfaceColumn())) {
                        continue;
                    }
                    // DB values keep their JDBC type until dealDataObject turns them into text
                    // with String.valueOf; a missing column gives null.
                    Object object = rawData.get(dataConf.getInterfaceColumn());
                    
                    if(dataConf.isIdentityColumn == 1) {
                        identityColumnMap.put(dataConf.getInterfaceColumn(),object == null ? null : object.toString());
                    }
                    feedback = dealDataObject(feedback,row, object, dataConf);
                }
                
                if(!Common.isEmpty(feedback.errorList)){
                    String errorInfoStr = "以下数据发生异常";
                    if(identityColumnMap.size() > 0) {
                        errorInfoStr += "(";
                        for(String key : identityColumnMap.keySet()){
                            errorInfoStr += key + "=" + identityColumnMap.get(key) +" ";
                        }
                        errorInfoStr += ")\n";
                    }
                    // DB row errors are joined with a comma and a newline, while the other paths
                    // join them with a comma only.
                    errorInfoStr += Common.listJoinString(feedback.errorList,",\n","") ;
                    if(Common.isEmpty(feedback.errorInfo)) {
                        feedback.errorInfo = errorInfoStr;
                    } else {
                        feedback.errorInfo = feedback.errorInfo + "\n" + errorInfoStr;
                    }
                }
            }
        }
        return checkDataUnique(feedback, dataConfList);
    }

    /*对字段进行处理*/
    private TestFeedback dealDataObject(TestFeedback feedback, int row, Object value, InfoSynDataConf dataConf) {
        // The caller must already have put a map for this row, or this line fails. An empty
        // placeholder is stored first and is overwritten at the end with the converted value,
        // which may be null.
        feedback.processedData.get(row).put(dataConf.getEntityAttribute(), "");
        // errorList is created on first use; callers reset it to null before each row, so it
        // collects only the current row's problems.
        if(Common.isEmpty(feedback.errorList)){
            feedback.errorList = new ArrayList<>();
        }
        String strValue = null;
        // A null or empty value falls back to the default only when isDefault is 1 and a default
        // is set; otherwise strValue stays null.
        if(value == null || "".equals(String.valueOf(value))) {
            if(dataConf.getIsDefault() == 1 && !Common.isEmpty(dataConf.getDefaultValue())) {
                strValue = dataConf.getDefaultValue();
            }
        } else {
            strValue = String.valueOf(value);
        }

        // data type transform
        String toColumnType = dataConf.getInterfaceColumnType();
        // The interface column type is used when set; the local column type is used only when the
        // interface type is empty.
        if(Common.isEmpty(toColumnType)) {
            toColumnType = dataConf.getLocalColumnType();
        }
        String errorInfo = null;
        // STRING needs no check, and any unrecognized type falls through every branch without a
        // check.
        if("STRING".equals(toColumnType)){

        } else if("INT".equals(toColumnType)){
            // For INT an empty value only produces a warning. Otherwise Integer.valueOf tests the
            // text: 12 passes, while 12.5 or 3000000000 record a conversion error. The parsed
            // number is discarded, and strValue keeps the original text.
            if(Common.isEmpty(strValue)) {
                errorInfo = "注意！接口字段："+dataConf.getInterfaceColumn()+"值为空,转换类型为INT可能会有问题,如果此字段第三方无法提供数据,建议取消同步或者设置默认值！";
            } else {
                try {
                    int tempInt = Integer.valueOf(strValue);
                } catch (Exception e) {
                    errorInfo = "接口字段："+dataConf.getInterfaceColumn()+" 值："+"【"+strValue+"】 转换类型为INT时发生异常！";
                }
            }
        } else if("DOUBLE".equals(toColumnType)){
            // For DOUBLE, Double.valueOf accepts forms such as 1e3 or a leading sign; the parsed
            // number is not kept.
            if(Common.isEmpty(strValue)) {
                errorInfo = "注意！接口字段："+dataConf.getInterfaceColumn()+"值为空,转换类型为DOUBLE可能会有问题,如果此字段第三方无法提供数据,建议取消同步或者设置默认值！";
            } else {
                try {
                    double tempDouble = Double.valueOf(strValue);
                } catch (Exception e) {
                    errorInfo = "接口字段："+dataConf.getInterfaceColumn()+" 值："+"【"+strValue+"】 转换类型为DOUBLE时发生异常！";

                }
            }
        } else if("TIMESTAMP".equals(toColumnType)){
            // For TIMESTAMP, empty values pass without any warning. With a configured format the
            // value is parsed with that format. Otherwise every T becomes a space and each +08:00
            // is removed before the default parse. In both cases strValue is rewritten through
            // DateUtil.formatDateYMDHMS, so the later checks see the normalized text.
            if(!Common.isEmpty(strValue)) {
                try {
                    Date tempDate = null;
                    if (!Common.isEmpty(dataConf.getInterfaceColumnDateFormat())) {
                        tempDate = DateUtil.parseDate(strValue, dataConf.getInterfaceColumnDateFormat());
                    } else {
                        strValue = strValue.replaceAll("T", " ").replaceAll("\\+08:00", "").trim();
                        tempDate = DateUtil.parseDate(strValue);
                    }
                    strValue = DateUtil.formatDateYMDHMS(tempDate);
                } catch (Exception e) {
                    // When no format is set, this message shows the value after the T and offset
                    // replacement, not the raw input.
                    errorInfo = "接口字段："+dataConf.getInterfaceColumn()+" 值："+"【"+strValue+"】 转换类型为TIMESTAMP时发生异常！";
                }
            }
        }
        // At most one type error is recorded per field; the checks below add their own entries.
        if(errorInfo != null){
            feedback.errorList.add(errorInfo);
        }

        // data match transform
        List<InfoSynDataMatchConf> matchConfs = dataConf.getMatchConfs();
        // Every rule is tried in order against the current value, so rules can chain: with rules A
        // to B and then B to C, an A ends as C. A rule with an empty local value leaves the value
        // as it is.
        if(!Common.isEmpty(matchConfs)) {
            for(InfoSynDataMatchConf matchConf : matchConfs) {
                if (strValue != null && strValue.equals(matchConf.getInterfaceData())) {
                    if (!Common.isEmpty(matchConf.getLocalData())) {
                        strValue = matchConf.getLocalData();
                    }
                }
            }
        }
        // 检查是否为空
        if(dataConf.isNotNull == 1 && Common.isEmpty(strValue)){
            // The not-null, allowed-value and end-space checks all run on the value after
            // defaulting, type normalization and matching.
            errorInfo = "接口字段："+dataConf.getInterfaceColumn()+" 值不能为空";
            feedback.errorList.add(errorInfo);
        }
        // 检查字段内容是否在允许值范围内
        if(!Common.isEmpty(dataConf.allowableValues) && !Common.isEmpty(strValue)
                && !dataConf.allowableValues.contains(strValue)){
            // The allowed values are the raw comma-split strings, so a value must match one of
            // them exactly, spaces included.
            errorInfo = "接口字段："+dataConf.getInterfaceColumn()+" 值为：【"+strValue+"】 ,但是该字段的允许值为"+
                    "["+ Common.listJoinString(dataConf.allowableValues,",","")+"]";
            feedback.errorList.add(errorInfo);
        }
        //检查特殊规则
        if(!Common.isEmpty(dataConf.specialRules) && !Common.isEmpty(strValue) && dataConf.specialRules.contains("check_end_space")){
            // The rule check_end_space is found by a substring match on specialRules, so it can
            // sit alongside other rules in that text.
            if(strValue.endsWith(" ")) {
                errorInfo = "注意！接口字段："+dataConf.getInterfaceColumn()+" 值为：【"+strValue+"】,末尾带空格,请检查值是否符合要求！";
                feedback.errorList.add(errorInfo);
            }
        }

        // This value, not the placeholder, is what checkDataUnique later compares across rows.
        feedback.processedData.get(row).put(dataConf.getEntityAttribute(), strValue);
        return feedback;
    }

    /**
     * 获取REST原始数据
     */
    private TestFeedback getOriginalDataByREST(String param,TestFeedback testFeedback,Map<String,String> baseDetailMap,Map<String,String> connectDetailMap, InfoSynBaseConf baseConf) {
        // The URL is built by HttpRestUtil.getUrl from the configured restUrl and the interface
        // name. Both timeouts default to 5000 when they are missing or not numeric.
        String url = HttpRestUtil.getUrl(connectDetailMap.get("restUrl"), baseConf.getInterfaceName());
        if (Common.isEmpty(url)){
            testFeedback.errorInfo=printLog("WARN","url 为空！");
            return testFeedback;
        }
        //连接超时时间
        String tempFieldString = connectDetailMap.get("restConnectionTimeout");
        int connectionTimeout = Common.isNumber(tempFieldString) ? Integer.parseInt(tempFieldString) : 5000;
        //读取超时时间
        tempFieldString = connectDetailMap.get("restReadTimeout");
        int readTimeout =  Common.isNumber(tempFieldString)? Integer.parseInt(tempFieldString) : 5000;

        Map<String,String> messageHeader=new HashMap<>();
        // restMessageHeader must be a JSON object; if it cannot be parsed, the failure is logged
        // and the request goes out without those headers.
        String stringMap = baseDetailMap.get("restMessageHeader");
        if (!Common.isEmpty(stringMap)){
            try {
                Map<String, String> messageHeaderMap = Common.fromJSON(stringMap, Map.class);
                if (messageHeaderMap!=null && messageHeaderMap.size()>0){
                    messageHeader.putAll(messageHeaderMap);
                }
            } catch (Exception e) {
                log.error("处理异常", e);
            }
        }

        String httpsIgnoreSsl = baseDetailMap.get("restHttpsIgnoreSsl");
        Map<String, String> returnMap = null;
        // 区分请求接口方式 POST/GET
        String restRequestMethod = baseDetailMap.get("restRequestMethod");
        // Only POST, in any letter case, sends a body request; any other or missing method falls
        // back to GET.
        if("POST".equalsIgnoreCase(restRequestMethod)) {
            String restContentType = baseDetailMap.get("restContentType");
            if (!Common.isEmpty(restContentType)) {
                // restContentType is put after the configured headers, so it replaces any
                // Content-Type given in restMessageHeader.
                messageHeader.put("Content-Type", restContentType);
            }
            try {
                returnMap = HttpRestUtil.post(url, param, messageHeader, connectionTimeout, readTimeout, httpsIgnoreSsl);
            } catch (Exception e) {
                String errorMessage = "POST 请求失败 请检查url和入参格式" + "\n" + "url=" + url + "\n";
                if (!Common.isEmpty(restContentType)) {
                    errorMessage += "Content-Type=" + restContentType + "\n";
                } else {
                    errorMessage += "Content-Type为空，默认类型为application/x-www-form-urlencoded\n";
                }
                if(e.getCause()!=null) {
                    errorMessage += " 异常信息：" + e.getMessage() + "\n" + " 失败原因：" + e.getCause().getMessage();
                }else {
                    errorMessage += " 异常信息：" + e.getMessage();
                }
                // A failed request replaces errorInfo with the URL and the cause; returnMap stays
                // null, so the result block below is skipped.
                testFeedback.errorInfo =errorMessage;
                log.error("处理异常", e);
            }
        } else {
            try {
                returnMap = HttpRestUtil.get(url, param, messageHeader, connectionTimeout, readTimeout, httpsIgnoreSsl);
            } catch (Exception e) {
                String errorMessage = "GET 请求失败" + "\n" + "url=" + url + "\n";
                if(e.getCause()!=null) {
                    errorMessage += " 异常信息：" + e.getMessage() + "\n" + " 失败原因：" + e.getCause().getMessage();
                }else {
                    errorMessage += " 异常信息：" + e.getMessage();
                }
                testFeedback.errorInfo =errorMessage;
                log.error("处理异常", e);
            }
        }
        // HttpRestUtil reports the body under the key return and any error under the key error. A
        // response can set both, and an error is appended after messages already present.
        if(returnMap!=null) {
            if (returnMap.containsKey("return")){
                List<String>list=new ArrayList<>();
                list.add(returnMap.get("return"));
                testFeedback.originalResponseData=list;
            }
            if (returnMap.containsKey("error")){
                if (Common.isEmpty(testFeedback.errorInfo)){
                    testFeedback.errorInfo =returnMap.get("error");
                }else {
                    testFeedback.errorInfo = testFeedback.errorInfo +"\n"+ returnMap.get("error");
                }
            }
        }
        return testFeedback;
    }
    /**
     * 获取MQ原始数据
     */
    private TestFeedback getOriginalDataByMQ(String param,TestFeedback testFeedback,Map<String,String> baseDetailMap,Map<String,String> connectDetailMap, InfoSynBaseConf baseConf) {
        // Sends one request message through the platform SDK and reads back the message tied to
        // the id returned by putMsg. All credential and routing fields must be set in the
        // connection details before any connection is made.
        if(connectDetailMap == null || connectDetailMap.size() == 0){
            testFeedback.errorInfo = printLog("ERROR", "未找到连接方式配置明细！");
            return testFeedback;
        }
        String mqVersion = connectDetailMap.get("mqVersion");
        if (Common.isEmpty(mqVersion)) {
            testFeedback.errorInfo = printLog("ERROR", "连接方式明细mqVersion未配置");
            return testFeedback;
        } else if (!"4".equals(mqVersion)) {
            testFeedback.errorInfo = printLog("ERROR", "目前只支持平台4.0版本的接口测试");
            return testFeedback;
        } else if (!InfoSynConfigAll.mqXmlMap.containsKey(mqVersion)) {
            testFeedback.errorInfo = printLog("WARN", "平台配置文件未配置，请前往->数据同步方式配置-xml配置进行配置(修改xml配置，需重启服务器)!");
            return testFeedback;
        }
        String interfaceCode = baseConf.getInterfaceName();
        if (Common.isEmpty(interfaceCode)) {
            testFeedback.errorInfo = printLog("WARN", "接口名称未配置！");
            return testFeedback;
        }

        int mqWaitInterval_sec = 0;
        String tempFieldString = connectDetailMap.get("mqWaitInterval");
        // mqWaitInterval is read as whole seconds; a missing or non-integer value becomes 30.
        try {
            mqWaitInterval_sec = Integer.valueOf(tempFieldString);
        } catch (Exception e) {
            mqWaitInterval_sec = 30;
        }

        // 获取字段
        String mqUserName = connectDetailMap.get("mqUserName");
        if (Common.isEmpty(mqUserName)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqUserName不能为空！");
            return testFeedback;
        }
        String mqPassword = connectDetailMap.get("mqPassword");
        if (Common.isEmpty(mqPassword)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqPassword不能为空！");
            return testFeedback;
        }
        String mqSourceSysCode = connectDetailMap.get("mqSourceSysCode");
        if (Common.isEmpty(mqSourceSysCode)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqSourceSysCode不能为空！");
            return testFeedback;
        }
        String mqTargetSysCode = connectDetailMap.get("mqTargetSysCode");
        if (Common.isEmpty(mqTargetSysCode)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqTargetSysCode不能为空！");
            return testFeedback;
        }
        String mqGateKeeper = connectDetailMap.get("mqGateKeeper");
        if (Common.isEmpty(mqGateKeeper)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqGateKeeper不能为空！");
            return testFeedback;
        }
        String mqSysFlag= connectDetailMap.get("mqSysFlag");
        if (Common.isEmpty(mqSysFlag)) {
            testFeedback.errorInfo = printLog("WARN", "连接方式明细mqSysFlag不能为空！");
            return testFeedback;
        }
        String mqHospCode = Common.checkNull(connectDetailMap.get("mqHospCode"));

        // The order number defaults to the interface code, then the source system code, then 001.
        // For example, Q100 and HIS give Q100HIS001, unless the base details set mqOrderNo.
        String mqOrderNo = interfaceCode+mqSourceSysCode+"001";
        String mqChannel = null;

        if(baseDetailMap != null) {
            if(!Common.isEmpty(baseDetailMap.get("mqOrderNo"))) {
                mqOrderNo = baseDetailMap.get("mqOrderNo");
            }
            // mqChannel stays null when the base details are missing or have no channel, and it is
            // passed to putMsg and getMsgById unchanged.
            mqChannel = baseDetailMap.get("mqChannel");
        }

        // The seconds are multiplied by 1000 before the SDK call, so 30 becomes 30000.
        int mqWaitInterval = mqWaitInterval_sec*1000;

        StringBuffer msgContent = new StringBuffer();
        // The envelope is built by joining strings: access control, message header with the
        // current time, fixed request options, then the request param placed as is inside MsgInfo.
        msgContent.append("<ESBEntry>\n")
                .append("<AccessControl>\n")
                .append("<SysFlag>"+mqSysFlag+"</SysFlag>\n")
                .append("<UserName>"+mqUserName+"</UserName>\n")
                .append("<Password>"+mqPassword+"</Password>\n")
                .append("<Fid>"+interfaceCode+"</Fid>\n")
                .append("<OrderNo>"+mqOrderNo+"</OrderNo>\n")
                .append("</AccessControl>\n")
                .append("<MessageHeader>\n")
                .append("<Fid>"+interfaceCode+"</Fid>\n")
                .append("<OrderNo>"+mqOrderNo+"</OrderNo>\n")
                .append("<SourceSysCode>"+mqSourceSysCode+"</SourceSysCode>\n")
                .append("<TargetSysCode>"+mqTargetSysCode+"</TargetSysCode>\n")
                .append("<HospCode>"+Common.checkNull(mqHospCode)+"</HospCode>\n")
                .append("<MsgDate>"+DateUtil.formatDateYMDHMS(new Date())+"</MsgDate>\n")
                .append("</MessageHeader>\n")
                .append("<RequestOption>\n")
                .append("<triggerData>0</triggerData>\n")
                .append("<dataAmount>500</dataAmount>\n")
                .append("</RequestOption>\n")
                .append("<MsgInfo flag=\"1\">\n")
                .append("<Msg></Msg>\n")
                .append("<distinct value=\"1\"/>\n")
                .append(param+"\n")
                .append("</MsgInfo>\n")
                .append("<GroupInfo flag=\"0\">\n")
                .append("<AS ID=\"\" linkField=\"\"/>\n")
                .append("</GroupInfo>\n")
                .append("</ESBEntry>");


        NoonServiceTool sdkTool = null;
        String error = "";
        String connectToken = "";
        String getID = "";
        // step records how far the SDK calls got, so the catch can word its message: 0 means the
        // tool was never created, 1 means connect failed, and 2 means the put or the get failed.
        int step = 0;
        try {
            sdkTool = new NoonServiceTool();
            // 第一次连接平台
            step = 1;
            connectToken = sdkTool.connect(mqGateKeeper);

            // 根据序号查询数据
            step = 2;

            getID = sdkTool.putMsg(connectToken, mqChannel, msgContent.toString());
            // getMsgById receives the scaled wait interval and the id returned by putMsg; a null
            // entity or an empty message is reported as no matching data.
            MessageEntity messageEntity = sdkTool.getMsgById(connectToken, mqChannel, mqWaitInterval, getID);
            if (messageEntity != null) {
                String orginData = messageEntity.getMsg();
                if(!Common.isEmpty(orginData)) {
                    List<String> responseData = new ArrayList<>();
                    responseData.add(orginData);
                    testFeedback.originalResponseData = responseData;
                }
                else{
                    testFeedback.errorInfo = printLog("WARN","未找到匹配的数据");
                }
            }
            else{
                testFeedback.errorInfo = printLog("WARN","未找到匹配的数据");
            }
        } catch (Exception e) {
            if (step == 0) {
                error = "平台连接失败，请检查平台配置文件是否配置正确！";
            } else if (step == 1) {
                error = "平台连接失败，请检查平台配置文件以及连接方式明细mqGateKeeper是否配置正确(修改平台配置文件需重启服务器)！";
            } else if (step == 2) {
                String exceptionMessage = e.getMessage();
                // An exception message that contains SDK21209 is reported as a failure to read
                // from the queue; any other error at step 2 is reported as a failed query.
                if(!Common.isEmpty(exceptionMessage) && exceptionMessage.contains("SDK21209")) {
                    error = "队列中获取数据失败！";
                }
                else {
                    error = "查询数据失败！";
                }
            }
            if(e.getCause()!=null) {
                error = error + " 失败原因：" + e.getCause().getMessage();
            }
            else {
                error = error + " " + e.getMessage();
            }
            // The mask replaces exactly the Password element built above, so the logged request
            // matches what was sent except for that value.
            if(step == 2) {
                // 密码不写入日志
                error = error + ",完整入参："+msgContent.toString().replace("<Password>"+mqPassword+"</Password>", "<Password>******</Password>") ;
            }

            testFeedback.errorInfo = printLog("ERROR",error);
            log.error("处理异常",e);
        } finally {
            try {
                // disconnect runs whether or not the calls succeeded, and a failure to disconnect
                // is only logged.
                if(sdkTool != null) {
                    sdkTool.disconnect();
                }
            } catch (SDKException e) {
                log.error("处理异常", e);
            }
        }
        return testFeedback;
    }

    /**
     * 获取WS原始数据
     */
    private TestFeedback getOriginalDataByWS(String param,TestFeedback testFeedback,Map<String,String> baseDetailsMap,Map<String,String> connectDetailsMap, InfoSynBaseConf baseConf) {
        // The access type defaults to 1, and stays null when the base details are null. Type 2
        // sends param through ReqEsbUtil and turns the response into a map. Other types check that
        // the interface name is set and that param parses as a JSON map.
        if(connectDetailsMap == null || connectDetailsMap.size() == 0){
            testFeedback.errorInfo = printLog("ERROR", "未找到连接方式配置明细！");
            return testFeedback;
        }
        String webServiceAccessType = null;
        if(baseDetailsMap != null) {
            webServiceAccessType = baseDetailsMap.get("webServiceAccessType");//接入类型，默认1
            if(Common.isEmpty(webServiceAccessType)) {
                webServiceAccessType = "1";
            }
        }
        String webServiceAddress = connectDetailsMap.get("webServiceAddress");
        if (Common.isEmpty(webServiceAddress)) {
            testFeedback.errorInfo = printLog("WARN", "WS地址(webServiceAddress)未配置！");
            return testFeedback;
        }

        // 连接明细
        String tempFieldString = connectDetailsMap.get("webServiceReadTimeout");
        String tempFieldString2 = connectDetailsMap.get("webServiceConnectionTimeout");

        // Both timeouts default to 5000 when not numeric; postBySoapXml takes the read timeout
        // before the connection timeout.
        int connectionTimeout = Common.isNumber(tempFieldString2) ? Integer.parseInt(tempFieldString2) : 5000;
        int readTimeout = Common.isNumber(tempFieldString)? Integer.parseInt(tempFieldString) : 5000;

        Map<String, String> returnMap = null;
        try {
            if("2".equals(webServiceAccessType)) {
                // The response is turned into a map by ReqEsbUtil.populateResponseOgnlMap, and
                // that map becomes the raw data the WS process step reads.
                String response = ReqEsbUtil.postBySoapXml(webServiceAddress, param,readTimeout, connectionTimeout);
                returnMap = ReqEsbUtil.populateResponseOgnlMap(response, true);
            } else {
                if(Common.isEmpty(baseConf.getInterfaceName())) {
                    testFeedback.errorInfo = printLog("WARN", "webService接口名称未配置");
                    return testFeedback;
                }
                //校验入参是否为键值对json
                Map<String,String> paramMap = null;
                try {
                    paramMap = Common.fromJSON(param, Map.class);
                } catch (Exception e) {
                    testFeedback.errorInfo = printLog("WARN", "入参格式不是键值对的json格式");
                    return testFeedback;
                }
            }

            // A null map is reported as no matching data. Otherwise the map is stored as one JSON
            // string, which processOriginalDataByWS reads back as its root map.
            if(returnMap == null){
                testFeedback.errorInfo = printLog("WARN", "未找到匹配的数据");
                return testFeedback;
            }
            List<String> responseData = new ArrayList<>();
            responseData.add(Common.toJSON(returnMap));
            testFeedback.originalResponseData = responseData;
        } catch (Exception e) {
            if(e.getCause() != null) {
                testFeedback.errorInfo = printLog("ERROR", "webService请求失败, 失败原因:" + e.getCause().getMessage());
            }
            else {
                testFeedback.errorInfo = printLog("ERROR", "webService请求失败, " + e.getMessage());
            }
        }
        return testFeedback;
    }
    /**
     * 获取数据库原始数据
     */
    private TestFeedback getOriginalDataByBD(String param,TestFeedback testFeedback,Map<String,String> connectDetailsMap,List<String> columnList) {
        // All four connection details must be set before a pool is created; the first missing one
        // is reported.
        if(Common.isEmpty(connectDetailsMap.get("driverClassName"))){
            testFeedback.errorInfo = printLog("WARN", "参数driverClassName不能未空！");
            return testFeedback;
        }
        if(Common.isEmpty(connectDetailsMap.get("url"))){
            testFeedback.errorInfo = printLog("WARN", "参数url不能未空！");
            return testFeedback;
        }
        if(Common.isEmpty(connectDetailsMap.get("username"))){
            testFeedback.errorInfo = printLog("WARN", "参数username不能未空！");
            return testFeedback;
        }
        if(Common.isEmpty(connectDetailsMap.get("password"))){
            testFeedback.errorInfo = printLog("WARN", "参数password不能未空！");
            return testFeedback;
        }

        // 数据库连接
        DruidDataSource dataSource = null;
        DruidPooledConnection conn = null;
        ResultSet rs = null;
        Statement st = null;
        Map<Integer, Map<String, Object>> resultMap=new HashMap<>();
        boolean hasConnected = false;

        try {
            // A new Druid pool is built for this one query and closed in the finally block.
            // maxWait of 1000 and breakAfterAcquireFailure stop a failed connection attempt from
            // retrying for long.
            dataSource = new DruidDataSource();
            dataSource.setDriverClassName(connectDetailsMap.get("driverClassName"));
            dataSource.setUrl(connectDetailsMap.get("url"));
            dataSource.setUsername(connectDetailsMap.get("username"));
            dataSource.setPassword(connectDetailsMap.get("password"));
            dataSource.setMaxWait(1000);
            dataSource.setBreakAfterAcquireFailure(true);
            dataSource.init();
            conn = dataSource.getConnection();
            st = conn.createStatement();
            // hasConnected is set once the statement exists, so the catch can tell a connection
            // failure from a query failure.
            hasConnected = true;
            rs = st.executeQuery(param);
            int i = 0;
            // 将数据映射成map型结构[i:{k:字段,value:值}]
            while (rs.next()) {
                // Rows are keyed from 1. Each configured column is read by its label; a column
                // missing from the result set is listed as invalid. After such a row the method
                // returns with only errorInfo set, and the finally block still closes everything.
                i++;
                resultMap.put(i, new HashMap<>());
                List<String> tempErrorList = new ArrayList<>();
                for(String x:columnList){
                    try {
                        resultMap.get(i).put(x, rs.getObject(x));
                    } catch (Exception e) {
                        tempErrorList.add("无效字段：" + x);
                    }
                }

                if (!Common.isEmpty(tempErrorList)) {
                    testFeedback.errorInfo = Common.listJoinString(tempErrorList,",","");
                    return testFeedback;
                }
            }
            // An empty result returns a plain message, without the level prefix that printLog
            // would add.
            if (i==0){
                testFeedback.errorInfo = "未找到匹配的数据";
                return testFeedback;
            }
        } catch (SQLException e) {
            log.error("处理异常",e);
            // The message prefers the cause's text and chooses a connection or query wording from
            // hasConnected; the method returns with no raw data.
            Throwable throwable = e.getCause();
            String errorMessage = null;
            if(hasConnected) {
                if(throwable != null)
                    errorMessage = "查询失败, 失败原因:" + e.getCause().getMessage();
                else {
                    errorMessage = "查询失败, 失败相关信息:" + e.getMessage();
                }
            } else {
                if(throwable != null)
                    errorMessage = "连接失败, 失败原因:" + e.getCause().getMessage();
                else
                    errorMessage = "连接失败";
            }
            testFeedback.errorInfo=errorMessage;
            return testFeedback;
        } finally {
            // Resources close in the reverse order of opening. The pool is closed in an inner
            // finally, so it is closed even when closing the result set, statement or connection
            // throws.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                log.error("处理异常", e);
            } finally {
                if (dataSource != null) {
                    dataSource.close();
                }
            }
        }
        if (!Common.isEmpty(testFeedback.errorInfo)){
            return testFeedback;
        }
        if (resultMap.size()>0){
            // The raw values are kept in unProcessedData for processOriginalDataByBD, while
            // originalResponseData gets one display line per row with the values joined by a pipe.
            // For example, 7|abc|null when the third column is null.
            testFeedback.unProcessedData=resultMap;
            List<String>responseData=new ArrayList<>();
            // The loop walks the keys 1, 2 and so on until one is missing, matching the 1-based
            // keys set in the query loop.
            for (int j=1;resultMap.containsKey(j);j++){
                Map<String, Object> rowMap = resultMap.get(j);
                List<String> rowValues = new ArrayList<>();
                for (String column : columnList) {
                    Object columnValue = rowMap.get(column);
                    if(columnValue == null){
                        rowValues.add("null");
                    }
                    else {
                        rowValues.add(String.valueOf(columnValue));
                    }
                }
                responseData.add(Common.listJoinString(rowValues,"|",""));
            }
            testFeedback.originalResponseData=responseData;
        }
        return testFeedback;
    }

    /**
     *  获取REST推送的原始数据
     */
    private TestFeedback getOriginalDataByPushREST(String param,TestFeedback testFeedback,Map<String,String> baseDetailMap,Map<String,String> connectDetailMap, InfoSynBaseConf baseConf) {
        // The pushed body is used unchanged as the raw response.
        List<String>list=new ArrayList<>();
        list.add(param);
        testFeedback.originalResponseData=list;
        return testFeedback;
    }

    /**
     * 获取WS推送的原始数据
     */
    private TestFeedback getOriginalDataByPushWS(String param, TestFeedback testFeedback, Map<String, String> baseDetailsMap, Map<String, String> connectDetailsMap, InfoSynBaseConf baseConf) {
        // Wraps the payload as a JSON object with the single key return, so the WS process step
        // finds it under the root node that was set to return.
        Map<String,String> map = Maps.newHashMap();
        map.put("return",param);
        List<String>list=new ArrayList<>();
        list.add(Common.toJSON(map));
        testFeedback.originalResponseData=list;
        return testFeedback;
    }
    /**
     * 打印异常日志 + 返回异常日志
     */
    private String printLog(String logLevel, String errorInfo) {
        // Logs the message at the given level and returns it with that level as a prefix; for
        // example, WARN gives "WARN - " followed by the text. Any other level is neither logged
        // nor prefixed.
        if("ERROR".equals(logLevel)) {
            log.error(errorInfo);
            errorInfo = "ERROR - " + errorInfo;
        } else if ("INFO".equals(logLevel)) {
            log.info(errorInfo);
            errorInfo = "INFO - " + errorInfo;
        } else if ("WARN".equals(logLevel)) {
            log.warn(errorInfo);
            errorInfo = "WARN - " + errorInfo;
        }

        return errorInfo;
    }
}
