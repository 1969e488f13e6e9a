/*
 * Fetches laboratory reports and findings through the adapter the strategy factory returns, and
 * converts each raw result into DTOs with the current config from DbConfigContainer. The flat list
 * is sorted by report time. The detail list is folded into one entry per report id. A finding
 * lookup with an empty report id skips the adapter.
 */
package np.tcm.edc.transfer.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import np.framework.common.constant.Const;
import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.common.util.ResponseDataReadUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.factory.AdapterStrategyFactory;
import np.tcm.edc.enums.InfoSynType;
import np.tcm.edc.transfer.api.hospital.dto.req.PatientParam;
import np.tcm.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.tcm.edc.transfer.api.hospital.dto.resp.LabFindingRes;

import org.springframework.stereotype.Service;

@Service
public class LisReportServiceImpl implements LisReportService {

    @Resource
    private AdapterStrategyFactory adapterStrategyFactory;

    @ExtInter(synType = InfoSynType.LISREPORT)
    @Override
    public List<ClinicalReportRes> listLisReport(String pid, String mrn, int series) {
        List<ClinicalReportRes> objectFromRecords = ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter()
                        .listLisReport(pid, mrn, series)
                , ClinicalReportRes.class, DbConfigContainer.get());
        //后端进行排序
        if (CollUtil.isNotEmpty(objectFromRecords)) {
            // Sorts ascending by report time. A null time is replaced by Const.D_NOW as the sort
            // key, so such reports sort wherever that value falls among the real times.
            objectFromRecords.sort(Comparator.comparing(res -> res.getReportTime() == null ? Const.D_NOW : res.getReportTime()));
        }
        return objectFromRecords;
    }

    @ExtInter(synType = InfoSynType.LISREPORTALL)
    @Override
    public List<ClinicalReportRes> listLisReportAndDetail(PatientParam param) {
        List<ClinicalReportRes> objectFromRecords = ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter()
                        .listLisReportAndDetail(param.getPid(), param.getMrn(), param.getSeries())
                , ClinicalReportRes.class, DbConfigContainer.get());
        if(CollUtil.isEmpty(objectFromRecords)){
            return Lists.newArrayList();
        }
        List<ClinicalReportRes> detailRes = Lists.newArrayList();
        // groupingBy builds a hash map, so the result does not keep the adapter's order, and a
        // null report id throws a NullPointerException. For example, rows (A,x), (A,y) and (B,z)
        // give two entries: A with details [x, y] and B with [z].
        objectFromRecords.stream()
                .collect(Collectors.groupingBy(ClinicalReportRes::getReportId))
                .forEach((s, flowsheets) -> {
                    detailRes.add(flowsheets.get(0));
                    flowsheets.get(0).setLisDetailList(flowsheets.stream()
                            .map(ClinicalReportRes::getLabFindingRes)
                            .collect(Collectors.toList()));
                    // This is cleared only after the findings are collected above, because the
                    // first row's own finding is part of its detail list and would otherwise be
                    // lost.
                    flowsheets.get(0).setLabFindingRes(null);
                    flowsheets.get(0).setHaveDetailsFlag(true);
                });
        return detailRes;
    }

    @ExtInter(synType = InfoSynType.LISREPORTITEM)
    @Override
    public List<LabFindingRes> getLabFinding(String reportId) {
        // A null or empty id returns a fresh empty list without calling the adapter.
        if(StrUtil.isEmpty(reportId)){
            return Lists.newArrayList();
        }
        return ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter().getLabFinding(reportId),
                LabFindingRes.class, DbConfigContainer.get());
    }

}
