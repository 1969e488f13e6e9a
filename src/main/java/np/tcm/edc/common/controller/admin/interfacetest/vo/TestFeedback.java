/*
 * Carries an interface test result back to the client: raw response strings, field values per
 * record index, and an error message.
 */
package np.tcm.edc.common.controller.admin.interfacetest.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestFeedback {
	
	public List<String> originalResponseData = new ArrayList<String>();
	public Map<Integer,Map<String,String>> processedData = new HashMap<Integer,Map<String,String>>(); // recordIndex, fieldId, fieldValue
	public String errorInfo;
	
	@JsonIgnore
	public Map<Integer, Map<String, Object>> unProcessedData; // recordIndex, formId, tableAlias_value
	@JsonIgnore
	public List<String> errorList; // index, error info

}
