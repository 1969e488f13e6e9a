/*
 * Keeps the current thread's Hospital in a ThreadLocal so callers can read its code and id, and
 * fills in a hospital id on record maps that lack one.
 */
package np.tcm.edc.collect.util;

import java.util.Map;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.dal.dataobject.conf.Hospital;

public class HospitalUtil {
	
	/**
	 * 当前线程的医院
	 */
	public final static ThreadLocal<Hospital> hospitalThread = new ThreadLocal<Hospital>() {
		protected Hospital initialValue() {
			return null;
		}
	};
	
	public static String getHospitalCode() {
		Hospital hospital = hospitalThread.get();
		if(hospital != null) {
			return  hospital.getHospitalCode();
		}
		return null;
	}
	
	public static String getHospitalId() {
		Hospital hospital = hospitalThread.get();
		if(hospital != null) {
			return  hospital.getId();
		}
		return null;
	}
	
	public static void setHospitalId(Map<String, Object> record) {
		// Only the exact keys "HOSPITAL_ID" and "hospital_id" count as present; with no hospital
		// on the thread or an empty id, the literal "1" is written.
		if(!record.containsKey("HOSPITAL_ID") && !record.containsKey("hospital_id")) {
			Hospital hospital = hospitalThread.get();
			if(hospital != null && !Common.isEmpty( hospital.getId())) {
				record.put("HOSPITAL_ID",  hospital.getId());
			}else {
				record.put("HOSPITAL_ID", "1");
			}
		}
	}

}
