/*
 * Runs the in-patient, out-patient, ward, department and user queries against a web service, using
 * the configured value of each query as the method passed to WebServiceRequestUtil.requestData.
 * The patient queries cast the current config's interface info to WSInterfaceInfoConfigDto, so
 * that config must be of this type. When no method is configured and the web-service access type
 * is not "2", filters go into params keyed "interfaceName.field"; access type "2" sends no filters
 * at all. A configured method gets its ${...} placeholders filled instead.
 */
package np.tcm.edc.collect.service.third;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.WebServiceRequestUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;

import org.springframework.stereotype.Service;

@Service("webServiceCollectAdapterImpl")
public class WebServiceCollectAdapterImpl implements CollectAdapter{
    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
    	String method= CommUtil.getParam("inpatient_all");
        DbConfigDto dbConfigDto= DbConfigContainer.get();
    	WSInterfaceInfoConfigDto wsInterfaceInfo = (WSInterfaceInfoConfigDto)dbConfigDto.getInterfaceInfoConfig();
    	// The access type is turned into text by concatenation, so a numeric 2 compares equal to
    	// "2" and a null becomes "null", which leaves filtering on.
    	String isGetAll=""+wsInterfaceInfo.getWebServiceAccessType();
    	
    	Map<String,Object> params= Maps.newHashMap();
        if(Common.isEmpty(method)){
            if(!"2".equals(isGetAll)){
            	// Keys carry the interface name as a prefix, e.g. interface "Svc" and mapped
            	// status field "STATUS_CODE" give "Svc.STATUS_CODE".
            	params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
            }
		}
        return WebServiceRequestUtil.requestData(method,params, dbConfigDto);
    }
	@Override
	public List<MyRecord<String, Object>> listInPatientsByWard(String foreignWardCode) throws Exception {
		String method= CommUtil.getParam("inpatient_by_ward");
    	DbConfigDto dbConfigDto= DbConfigContainer.get();
    	WSInterfaceInfoConfigDto wsInterfaceInfo = (WSInterfaceInfoConfigDto)dbConfigDto.getInterfaceInfoConfig();
    	String isGetAll=""+wsInterfaceInfo.getWebServiceAccessType();
    	
    	Map<String,Object> params= Maps.newHashMap();
        if(Common.isEmpty(method)){
            if(!"2".equals(isGetAll)){
            	params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
            	params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("WARDCODE"), foreignWardCode);
            }
        }else {
        	// foreignWardCode must be non-null here, as String.replace rejects a null replacement.
        	method=method.replace("${wardCode}", foreignWardCode);
        }
        return WebServiceRequestUtil.requestData(method,params, dbConfigDto);
      
    }
	@Override
	public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
		List<MyRecord<String, Object>> datas= new ArrayList<>();
		// When CommUtil reports the pid list as null or empty, the method returns an empty list
		// without any call.
		if(CommUtil.getInst().isListNull(pidList)) {
			return datas;
		}
		
		DbConfigDto dbConfigDto= DbConfigContainer.get();
    	WSInterfaceInfoConfigDto wsInterfaceInfo = (WSInterfaceInfoConfigDto)dbConfigDto.getInterfaceInfoConfig();
    	String isGetAll=""+wsInterfaceInfo.getWebServiceAccessType();
    	
		// Batches are paired by index, so mrnList must split into at least as many batches as
		// pidList.
		List<List<String>> mrnSplitList =CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
		List<List<String>> pidSplitList =CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);

		for(int i=0;i<pidSplitList.size();i++) {
			List<String> mrnSplitResult=mrnSplitList.get(i);
			List<String> pidSplitResult=pidSplitList.get(i);
			
			// The template is read again for each batch; replacing the placeholders on a value
			// shared across batches would leave none to fill after the first batch.
			String method= CommUtil.getParam("outpatient_by_pid_or_mrn");
	        Map<String,Object> params= Maps.newHashMap();
	        if(Common.isEmpty(method)){
	        	if(!"2".equals(isGetAll)){
	        		params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
	        		params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("PATIENTID"), Common.listJoinString(pidSplitResult, ",", ""));
	        	}
	        }else {
	        	method=method.replace("${pidList}", Common.listJoinString(pidSplitResult, ",", ""));
	        	method=method.replace("${mrnList}", Common.listJoinString(mrnSplitResult, ",", ""));
	        }
	        datas.addAll(WebServiceRequestUtil.requestData(method,params, dbConfigDto));
		}
        return datas;
	}
	@Override
	public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
		if(start==null||end==null) {
			return new ArrayList<>(); 
		}
		String method= CommUtil.getParam("outpatient_by_outtime");
		DbConfigDto dbConfigDto= DbConfigContainer.get();
    	WSInterfaceInfoConfigDto wsInterfaceInfo = (WSInterfaceInfoConfigDto)dbConfigDto.getInterfaceInfoConfig();
    	String isGetAll=""+wsInterfaceInfo.getWebServiceAccessType();
    	
    	Map<String,Object> params= Maps.newHashMap();
        if(Common.isEmpty(method)){
        	if(!"2".equals(isGetAll)){
        		params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
        		// Range keys append START or END to the prefixed out-admit-time field, e.g.
        		// "Svc.OUT_TIMESTART".
        		params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("OUTADMITTIME")+"START", 
        				DateUtil.formatDateYMDHMS(start));
        		params.put(wsInterfaceInfo.getInterfaceName()+"."+DbConfigContainer.interFieldMapping().get("OUTADMITTIME")+"END", 
        				DateUtil.formatDateYMDHMS(end));
        	}
        }else {
        	method=method.replace("${startDate}", DateUtil.formatDateYMDHMS(start)).replace("${endDate}", DateUtil.formatDateYMDHMS(end));
        }
        return WebServiceRequestUtil.requestData(method,params, dbConfigDto);
	}

    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
    	String method= CommUtil.getParam("ward_all");
        // Wards, departments and users send an empty map rather than null, with no filters.
        return WebServiceRequestUtil.requestData(method,Maps.newHashMap(), DbConfigContainer.get());
    }

	@Override
	public List<MyRecord<String, Object>> listDepts() throws Exception {
		String method= CommUtil.getParam("dept_all");
        return WebServiceRequestUtil.requestData(method,Maps.newHashMap(), DbConfigContainer.get());
	}
	@Override
	public List<MyRecord<String, Object>> listUsers() throws Exception {
		String method= CommUtil.getParam("user_all");
        return WebServiceRequestUtil.requestData(method,Maps.newHashMap(), DbConfigContainer.get());
	}
}
