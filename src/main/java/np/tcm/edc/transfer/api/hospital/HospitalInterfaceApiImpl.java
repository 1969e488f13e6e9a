/*
 * Serves the hospital interface API as a Spring REST controller. Transfer-patient lookups go
 * straight to the adapter from the strategy factory. Laboratory report calls are handed to
 * LisReportService, which does its own adapter call, conversion and post-processing. Apart from
 * the injected beans, no state is kept between calls.
 */
package np.tcm.edc.transfer.api.hospital;

import jakarta.annotation.Resource;

import java.util.List;

import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.common.util.ResponseDataReadUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.factory.AdapterStrategyFactory;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.transfer.api.hospital.dto.req.IPatientTransferReqDTO;
import np.tcm.edc.transfer.api.hospital.dto.req.PatientParam;
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.tcm.edc.transfer.api.hospital.dto.resp.IPatientTransferRespDTO;
import np.tcm.edc.transfer.api.hospital.dto.resp.LabFindingRes;
import np.tcm.edc.transfer.service.LisReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HospitalInterfaceApiImpl implements HospitalInterfaceApi{

    @Autowired
    private AdapterStrategyFactory adapterStrategyFactory;


    @Resource
    private LisReportService lisReportService;

    @Override
    @ExtInter(synType = InfoSynType.TRANSFER)
    public List<IPatientTransferRespDTO> getTransferPatientWithSingleOrWardFromHis(IPatientTransferReqDTO reqDTO) {
        // The adapter is fetched on every call, and the request fields are passed in ward,
        // keyword, start, end, type order. The raw result is turned into response DTOs together
        // with the config held by DbConfigContainer.
        return ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter()
                        .getTransferPatientWithSingleOrWardFromHis(
                                reqDTO.getWardCode(),
                                reqDTO.getKeyword(),
                                reqDTO.getStartTime(),
                                reqDTO.getEndTime(),
                                reqDTO.getType()),
                IPatientTransferRespDTO.class,
                DbConfigContainer.get()
        );
    }

    @Override
    public List<ClinicalReportRes> listLisReport(PatientParam param) {
        // The global flag picks the result shape. When set, the whole parameter goes to the detail
        // query, and each report comes back with its findings grouped under it. Otherwise only
        // pid, mrn and series are sent, and the reports come back flat, sorted by report time.
        return GlobalConfig.LIS_REPORT_ALL_FLAG ? lisReportService.listLisReportAndDetail(param) : lisReportService.listLisReport(param.getPid(), param.getMrn(), param.getSeries());
    }

    @Override
    public List<LabFindingRes> getLabFinding(String reportId) {
        return lisReportService.getLabFinding(reportId);
    }
}
