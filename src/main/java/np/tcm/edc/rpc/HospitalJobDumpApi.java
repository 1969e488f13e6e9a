/*
 * Feign client for this service's own patient medical-case sync endpoint. Its base URL is the
 * rpc.tcm-edc.url property, falling back to the local host on server.port.
 */
package np.tcm.edc.rpc;

import np.framework.common.pojo.CommonResult;
import np.tcm.edc.rpc.dto.PatientEmrSyncReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC API that runs the patient medical-case sync for one case.
 */
@FeignClient(name = "tcm-edc", url = "${rpc.tcm-edc.url:http://127.0.0.1:${server.port:48090}}")
public interface HospitalJobDumpApi {

    /**
     * Sends the request as JSON; the answer is a CommonResult wrapping a string.
     */
    @PostMapping("/tcm-edc/rpc-api/hospital/patientEmr/sync")
    CommonResult<String> patientEmrSyncByImpl(@RequestBody PatientEmrSyncReqDTO patientEmrSyncReqDTO);
}
