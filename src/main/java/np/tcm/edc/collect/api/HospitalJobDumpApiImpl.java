/*
 * Serves the HospitalJobDumpApi RPC contract by copying the EMR id and hospital id from the
 * request into a ThirdInvokeParam and handing it to the patient EMR dump job.
 */
package np.tcm.edc.collect.api;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.tcm.edc.collect.service.job.HospitalPatientEmrDumpJob;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.rpc.HospitalJobDumpApi;
import np.tcm.edc.rpc.dto.PatientEmrSyncReqDTO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class HospitalJobDumpApiImpl implements HospitalJobDumpApi{

    @Resource
    private HospitalPatientEmrDumpJob hospitalPatientEmrDumpJob;

    @Override
    public CommonResult<String> patientEmrSyncByImpl(final PatientEmrSyncReqDTO patientEmrSyncReqDTO) {
        ThirdInvokeParam param = new ThirdInvokeParam();
        param.setEmrId(patientEmrSyncReqDTO.getEmrId());
        param.setHospId(patientEmrSyncReqDTO.getHospId());

        hospitalPatientEmrDumpJob.runWithParam(param);

        // The reply is a fixed success carrying only the method name as data, not any result
        // produced by runWithParam.
        return CommonResult.success("patientEmrSyncByImpl");
    }

}
