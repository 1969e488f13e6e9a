/*
 * Spring MVC contract of the hospital queries. Two POST endpoints take JSON bodies and one GET
 * takes a query parameter, and each answers a list.
 */
package np.tcm.edc.transfer.api.hospital;

import java.util.List;

import np.tcm.edc.transfer.api.hospital.dto.req.IPatientTransferReqDTO;
import np.tcm.edc.transfer.api.hospital.dto.req.PatientParam;
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.tcm.edc.transfer.api.hospital.dto.resp.IPatientTransferRespDTO;
import np.tcm.edc.transfer.api.hospital.dto.resp.LabFindingRes;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Hospital queries: patients to transfer, LIS reports and their lab findings.
 */
public interface HospitalInterfaceApi {

    /**
     * The request times are read as "yyyy-MM-dd HH:mm:ss" in GMT+8, and type chooses outpatient or
     * inpatient.
     */
    @PostMapping("/tcm-edc/transfer/hospital/transferPatient")
    List<IPatientTransferRespDTO> getTransferPatientWithSingleOrWardFromHis(@RequestBody IPatientTransferReqDTO reqDTO);

    /**
     * Reports are looked up by patient id, record number and visit series.
     */
    @PostMapping("/tcm-edc/transfer/hospital/lisReport")
    List<ClinicalReportRes> listLisReport(@RequestBody PatientParam param);

    /**
     * reportId is optional, so a request without it binds null rather than being rejected as a bad
     * request.
     */
    @GetMapping("/tcm-edc/transfer/hospital/labFinding")
    List<LabFindingRes> getLabFinding(@RequestParam(value = "reportId", required = false) String reportId);
}
