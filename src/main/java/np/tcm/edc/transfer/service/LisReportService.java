/*
 * Declares the laboratory report operations: a flat report list by pid, mrn and series, a report
 * list with findings grouped per report, and the findings for one report.
 */
package np.tcm.edc.transfer.service;

import java.util.List;

import np.tcm.edc.transfer.api.hospital.dto.req.PatientParam;
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.tcm.edc.transfer.api.hospital.dto.resp.LabFindingRes;

public interface LisReportService {


    List<ClinicalReportRes> listLisReport(String pid, String mrn, int series);

    List<ClinicalReportRes> listLisReportAndDetail(PatientParam param);

    List<LabFindingRes> getLabFinding(String reportId);

}
