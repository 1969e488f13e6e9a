/*
 * Exposes HTTP endpoints that start the hospital data sync jobs on demand instead of waiting for a
 * schedule. Each handler calls exactly one injected job, either run() with no input or
 * runWithParam with the JSON request body, and returns a fixed success message once that call has
 * returned. GET and POST share the patientEmr and emrLib paths, so the HTTP method alone decides
 * between a parameterless run and a parameterised run. Every handler turns a thrown exception into
 * a RuntimeException wrapping the original.
 */
package np.tcm.edc.collect.controller.admin;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.tcm.edc.collect.service.job.HospitalDoctorDumpJob;
import np.tcm.edc.collect.service.job.HospitalEmrLibDumpJob;
import np.tcm.edc.collect.service.job.HospitalMedicalDictDumpJob;
import np.tcm.edc.collect.service.job.HospitalPatientEmrDumpJob;
import np.tcm.edc.collect.service.job.HospitalPharmacyDumpJob;
import np.tcm.edc.collect.service.job.HospitalPrescriptionDumpJob;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "数据对接同步")
@RestController
@RequestMapping("/tcm-edc/collect/hospital")
@Validated
public class HospitalJobDumpController {

    @Resource
    private HospitalDoctorDumpJob hospitalDoctorDumpJob;
    @Resource
    private HospitalPatientEmrDumpJob hospitalPatientEmrDumpJob;
    @Resource
    private HospitalMedicalDictDumpJob hospitalMedicalDictDumpJob;
    @Resource
    private HospitalPrescriptionDumpJob hospitalPrescriptionDumpJob;
    @Resource
    private HospitalPharmacyDumpJob hospitalPharmacyDumpJob;
    @Resource
    private HospitalEmrLibDumpJob hospitalEmrLibDumpJob;

    @GetMapping("/doctor/syncData")
    @Operation(summary = "用户数据同步")
    public CommonResult<String> syncData() {
        // The success result is built only after run() returns, so the request stays open for the
        // whole job. Any exception is rethrown unchecked with the original as its cause, so no
        // failure CommonResult is built here and error handling is left to whatever handles
        // unchecked exceptions.
        try {
            hospitalDoctorDumpJob.run();
            return CommonResult.success("用户数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @GetMapping("/patientEmr/syncData")
    @Operation(summary = "患者医案数据同步（全量）")
    public CommonResult<String> patientEmrSyncData() {
        try {
            hospitalPatientEmrDumpJob.run();
            return CommonResult.success("患者医案数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same path as the GET handler above; a POST with a body is routed here and a plain GET
     * triggers the full run.
     */
    @PostMapping("/patientEmr/syncData")
    @Operation(summary = "患者医案数据同步（按条件）", description = "支持传入 emrId / hospId / areaId / deptId / studioId 进行按条件同步，字段为空时不作过滤")
    public CommonResult<String> patientEmrSyncDataWithParam(@RequestBody ThirdInvokeParam param) {
        try {
            // The body is handed to the job as it is; the class-level @Validated adds no checks
            // because the parameter carries no constraint annotations.
            hospitalPatientEmrDumpJob.runWithParam(param);
            return CommonResult.success("患者医案数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only a POST form exists for the dictionary job, so a body is always needed to trigger it.
     */
    @PostMapping("/medicalDict/syncData")
    @Operation(summary = "医案字典数据同步", description = "diag=(主症)症状 medical=病名 symptom=证候 symptomMethod=治法 herbalFormula=处方名 herbalUnit=处方用量单位 herbalMedicine=中药名")
    public CommonResult<String> medicalDictSyncDataByParam(@RequestBody ThirdInvokeParam param) {
        try {
            hospitalMedicalDictDumpJob.runWithParam(param);
            return CommonResult.success("医案字典数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Like the dictionary sync, the prescription job can only be started with a request body.
     */
    @PostMapping("/prescription/syncData")
    @Operation(summary = "处方数据同步", description = "start=开始时间 end=结束时间 outhospIndexNo=门诊流水号")
    public CommonResult<String> prescriptionSyncDataByParam(@RequestBody ThirdInvokeParam param) {
        try {
            hospitalPrescriptionDumpJob.runWithParam(param);
            return CommonResult.success("处方数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The pharmacy job has only a parameterless GET trigger, so no filter can be passed through
     * this controller.
     */
    @GetMapping("/pharmacy/syncData")
    @Operation(summary = "药房药库数据同步")
    public CommonResult<String> pharmacySyncData() {
        try {
            hospitalPharmacyDumpJob.run();
            return CommonResult.success("药房药库数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @GetMapping("/emrLib/syncData")
    @Operation(summary = "医案ID记录数据同步（全量，默认最近24小时）")
    public CommonResult<String> emrLibSyncData() {
        try {
            hospitalEmrLibDumpJob.run();
            return CommonResult.success("医案ID记录数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shares its path with the GET handler above and differs only in passing the request body to
     * runWithParam.
     */
    @PostMapping("/emrLib/syncData")
    @Operation(summary = "医案ID记录数据同步（按时间范围）", description = "支持传入 start=开始时间 end=结束时间 进行按范围同步")
    public CommonResult<String> emrLibSyncDataWithParam(@RequestBody ThirdInvokeParam param) {
        try {
            hospitalEmrLibDumpJob.runWithParam(param);
            return CommonResult.success("医案ID记录数据同步完成");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
