/*
 * Fetches in-patient, out-patient, ward, department, user, doctor, EMR, dictionary, prescription
 * and herb records from a REST interface, one configured parameter per query read through
 * CommUtil.getParam. For the patient queries, an empty configured URL makes the method describe
 * the query in a params map instead, keyed by field names from
 * DbConfigContainer.interFieldMapping() and filtered by the HIS status lists. A non-empty URL gets
 * its ${...} placeholders filled in and the params map stays empty. Every method ends in
 * RestRequestUtil.requestData with the current DbConfigContainer.get() config, and the class keeps
 * no state of its own.
 */
package np.tcm.edc.collect.service.third;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.collect.util.HospitalUtil;
import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.RestRequestUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;

import org.springframework.stereotype.Service;

@Service("restCollectAdapterImpl")
public class RestCollectAdapterImpl implements CollectAdapter{
	@Override
	public List<MyRecord<String, Object>> listInPatients() throws Exception {
		String url= CommUtil.getParam("inpatient_all");
        Map<String,Object> params= Maps.newHashMap();
        // No URL is configured, so the filter goes into params; the in-status codes are
        // comma-joined, e.g. statuses [1, 2] become "1,2". The empty URL itself is still passed on
        // to requestData.
        if(Common.isEmpty(url)){
			params.put(DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
		}
        return RestRequestUtil.requestData(url,params, DbConfigContainer.get());
	}
	@Override
	public List<MyRecord<String, Object>> listInPatientsByWard(String foreignWardCode) throws Exception {
		String url= CommUtil.getParam("inpatient_by_ward");
        Map<String,Object> params= Maps.newHashMap();
        if(Common.isEmpty(url)){
        	params.put(DbConfigContainer.interFieldMapping().get("WARDCODE"), foreignWardCode);
			params.put(DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
		} else {
        	url=url.replace("${wardCode}", foreignWardCode);
        }
        return RestRequestUtil.requestData(url,params, DbConfigContainer.get());
    }
	@Override
	public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
		List<MyRecord<String, Object>> datas= new ArrayList<>();
		// Only pidList is checked: a null or empty pid list returns an empty list without any
		// request, whatever mrnList holds.
		if(CollUtil.isEmpty(pidList)){
			return datas;
		}
		List<List<String>> mrnSplitList=CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
		List<List<String>>pidSplitList=CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);
		// The loop count comes from the pid batches and indexes mrnSplitList with the same i, so
		// the two lists are expected to be index-aligned and mrnList must split into at least as
		// many batches as pidList.
		for(int i=0;i<pidSplitList.size();i++){
			datas.addAll(requestOutData(mrnSplitList.get(i),pidSplitList.get(i)));
		}
		return datas;
	}
	private List<MyRecord<String, Object>> requestOutData(List<String> mrnList, List<String> hisPatientIds) throws Exception {
		// A batch with no MRNs is skipped without a request, even when its patient ids are
		// present.
		if(CollUtil.isEmpty(mrnList)){
			return Lists.newArrayList();
		}
		String url= CommUtil.getParam("outpatient_by_pid_or_mrn");
        Map<String,Object> params= Maps.newHashMap();
        // Without a URL only the patient ids and the out-status codes are sent; the MRN batch is
        // not used on this path.
        if(Common.isEmpty(url)){
        	params.put(DbConfigContainer.interFieldMapping().get("PATIENTID"), Common.listJoinString(hisPatientIds, ",", ""));
			params.put(DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
		} else {
			// Both placeholders receive comma-joined batch values, e.g. MRNs [A1, A2] put "A1,A2"
			// in place of ${mrnList}.
			url=url.replace("${mrnList}", Common.listJoinString(mrnList, ",", ""));
			url=url.replace("${pidList}", Common.listJoinString(hisPatientIds, ",", ""));
        }
        return RestRequestUtil.requestData(url,params, DbConfigContainer.get());
	}
	@Override
	public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
		// A missing bound on either side returns an empty list without querying.
		if(start==null||end==null){
			return new ArrayList<>();
		}
		String url= CommUtil.getParam("outpatient_by_outtime");
        Map<String,Object> params= Maps.newHashMap();
        if(Common.isEmpty(url)) {
        	// The range keys are the mapped out-admit-time field with START or END appended, e.g.
        	// a mapped name "OUT_TIME" gives "OUT_TIMESTART" and "OUT_TIMEEND".
        	String f= DbConfigContainer.interFieldMapping().get("OUTADMITTIME");
        	params.put(f+"START", DateUtil.formatDateYMDHMS(start));
        	params.put(f+"END", DateUtil.formatDateYMDHMS(end));
        	params.put(DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
        } else {
        	url=url.replace("${startDate}", DateUtil.formatDateYMDHMS(start)).replace("${endDate}", DateUtil.formatDateYMDHMS(end));
        }
        return RestRequestUtil.requestData(url,params, DbConfigContainer.get());
	}
	
	@Override
	public List<MyRecord<String, Object>> listWards() throws Exception {
		String url= CommUtil.getParam("ward_all");
        // Wards, departments and users use the configured URL as it stands, with no placeholders
        // and null params.
        return RestRequestUtil.requestData(url,null, DbConfigContainer.get());
	}

	@Override
	public List<MyRecord<String, Object>> listDepts() throws Exception {
		String url= CommUtil.getParam("dept_all");
        return RestRequestUtil.requestData(url,null, DbConfigContainer.get());
	}
	@Override
	public List<MyRecord<String, Object>> listUsers() throws Exception {
		String url= CommUtil.getParam("user_all");
        return RestRequestUtil.requestData(url,null, DbConfigContainer.get());
	}
	
    @Override
    public List<MyRecord<String, Object>> listDoctors() throws Exception {
        String url = CommUtil.getParam("DOCTOR_GET_DOCT_INFO");
        // Only the ${hospId} placeholder is filled, using the hospital id from HospitalUtil; an
        // empty URL is passed through unchanged.
        if (!Common.isEmpty(url)) {
            url = url.replace("${hospId}", Common.checkNull(HospitalUtil.getHospitalId()));
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }


    @Override
    public List<MyRecord<String, Object>> listPatientEmrs() throws Exception {
        // Delegates with a null param, so only ${hospId} is substituted and the EMR, area and dept
        // placeholders stay in the URL as written.
        return listPatientEmrs(null);
    }

    @Override
    public List<MyRecord<String, Object>> listPatientEmrs(ThirdInvokeParam param) throws Exception {
        String url = CommUtil.getParam("PATIENT_EMR_GET_PATIENT_EMR_INFO");
        if (!Common.isEmpty(url)) {
            // A hospital id in param takes precedence; when param is null or its hospId is empty,
            // the HospitalUtil value is used.
            String hospId = param != null && !Common.isEmpty(param.getHospId()) ? param.getHospId() : Common.checkNull(HospitalUtil.getHospitalId());
            url = url.replace("${hospId}", hospId);
            // These three placeholders are replaced only when a param is given.
            if (param != null) {
                url = url.replace("${emrId}", Common.checkNull(param.getEmrId()))
                        .replace("${areaId}", Common.checkNull(param.getAreaId()))
                        .replace("${deptId}", Common.checkNull(param.getDeptId()));
            }
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }
    @Override
    public List<MyRecord<String, Object>> listMedicalDicts(String dictType) throws Exception {
        String url = CommUtil.getParam("EMR_DICT_GET_DICT_INFO");
        if (!Common.isEmpty(url)) {
            url = url.replace("${hospId}", Common.checkNull(HospitalUtil.getHospitalId()))
                    .replace("${dictType}", Common.checkNull(dictType));
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }

    @Override
    public List<MyRecord<String, Object>> listPrescriptions() throws Exception {
        // Delegates with a null param, so the date and index-number placeholders become empty
        // strings.
        return listPrescriptions(null);
    }
    @Override
    public List<MyRecord<String, Object>> listPrescriptions(ThirdInvokeParam param) throws Exception {
        String url = CommUtil.getParam("PRESCRIPTION_LIB_GET_PRESCRIPTION_INFO");
        if (!Common.isEmpty(url)) {
            url = url.replace("${hospId}", Common.checkNull(HospitalUtil.getHospitalId()));
            // A null param or a missing bound replaces the placeholder with an empty string, so
            // the URL keeps that query field but leaves it blank.
            String startDate = (param != null && param.getStart() != null) ? DateUtil.formatDateYMDHMS(param.getStart()) : "";
            String endDate = (param != null && param.getEnd() != null) ? DateUtil.formatDateYMDHMS(param.getEnd()) : "";
            String outhospIndexNo = (param != null) ? Common.checkNull(param.getOuthospIndexNo()) : "";
            url = url.replace("${startDate}", startDate)
                    .replace("${endDate}", endDate)
                    .replace("${outhospIndexNo}", outhospIndexNo);
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }

    @Override
    public List<MyRecord<String, Object>> listPharmacyHerbs() throws Exception {
        String url = CommUtil.getParam("HERB_LIB_GET_PHARMACY_INFO");
        if (!Common.isEmpty(url)) {
            url = url.replace("${hospId}", Common.checkNull(HospitalUtil.getHospitalId()));
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }

    @Override
    public List<MyRecord<String, Object>> listEmrIds(ThirdInvokeParam param) throws Exception {
        String url = CommUtil.getParam("EMR_LIB_GET_PATIENT_EMR_INFO");
        if (!Common.isEmpty(url)) {
            url = url.replace("${hospId}", Common.checkNull(HospitalUtil.getHospitalId()));
            // The param's start and end go into ${begTime} and ${endTime}; a missing value becomes
            // an empty string.
            String startDate = (param != null && param.getStart() != null) ? DateUtil.formatDateYMDHMS(param.getStart()) : "";
            String endDate = (param != null && param.getEnd() != null) ? DateUtil.formatDateYMDHMS(param.getEnd()) : "";
            url = url.replace("${begTime}", startDate)
                    .replace("${endTime}", endDate);
        }
        return RestRequestUtil.requestData(url, null, DbConfigContainer.get());
    }
}
