/*
 * Each constant names one third-party fetch and wraps a lambda that calls the matching method on
 * the adapter chosen from the current connection and interface configuration. get runs that lambda
 * only when the configured data acquire type is 0, and otherwise uses an empty list. Either way,
 * the records then go through DataUtil.dealHisRecords. adapter() reads the configuration again on
 * every call.
 */
package np.tcm.edc.collect.service.third.invoke;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import np.tcm.edc.collect.service.third.CollectAdapter;
import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.collect.util.DataUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;

/**
 * 第三方接口调用方法
 */
@AllArgsConstructor
@Getter
public enum ThirdMethodEnum implements ThirdInvoke {

    /**
     * Only the two in-patient fetches pass the adapter result through DataUtil.initHisPatStatus;
     * the others return it as is.
     */
    listInPatients("取住院病人", param -> DataUtil.initHisPatStatus(adapter().listInPatients())),

    listInPatientsByWard("取病区住院病人",
            param -> DataUtil.initHisPatStatus(adapter().listInPatientsByWard(param.getWardCode()))),

    /**
     * A null or empty pid list returns an empty list without calling the adapter; mrnList is not
     * checked here.
     */
    listOutPatients("取出院病人", param -> {
        if (CollUtil.isEmpty(param.getPidList())) {
            return Lists.newArrayList();
        } else {
            return adapter().listOutPatients(param.getMrnList(), param.getPidList());
        }
    }),

    /**
     * Both start and end are required; if either is null, the adapter is skipped and the result is
     * an empty list.
     */
    listOutPatients2("取出院病人", param -> {
        if (param.getStart() != null && param.getEnd() != null) {
            return adapter().listOutPatients2(param.getStart(), param.getEnd());
        } else {
            return Lists.newArrayList();
        }
    }),

    listWards("取病区信息", param -> adapter().listWards()),

    listDepts("取科室信息", param -> adapter().listDepts()),

    listUsers("取用户信息", param -> adapter().listUsers()),

    listDoctors("取医生信息", param -> adapter().listDoctors()),

    listPatientEmrs("取患者医案信息", param -> adapter().listPatientEmrs(param)),

    listMedicalDicts("取医案字典信息", param -> adapter().listMedicalDicts(param.getDictType())),

    listPrescriptions("取处方信息", param -> adapter().listPrescriptions(param)),

    listPharmacyHerbs("取药房药库信息", param -> adapter().listPharmacyHerbs()),

    listEmrIds("取医案ID记录信息", param -> adapter().listEmrIds(param)),

    ;

    private String desc;

    private ThirdInvoke thirdInvoke;

    @Override
    public List<MyRecord<String, Object>> get(ThirdInvokeParam req) throws Exception {
        // With acquire type 1, for example, the lambda never runs and dealHisRecords receives an
        // empty list.
        List<MyRecord<String, Object>> records = DbConfigContainer.get().getDataAcquireType() == 0 ? thirdInvoke.get(req)
                : Lists.newArrayList();
        return DataUtil.dealHisRecords(records);
    }

    private static CollectAdapter adapter() {
        String connectionType = DbConfigContainer.getConnectConfig().getConnectionType();
        String interfaceType = DbConfigContainer.getInterfaceInfoConfig().getInterfaceType();

        // The first constant in declaration order whose two types match wins. A null config value
        // compares unequal and matches nothing.
        for (CollectAdapterEnum cae : CollectAdapterEnum.values()) {
            if (cae.getConnType().equals(connectionType) && cae.getInterType().equals(interfaceType)) {
                return cae.getCollectAdapter();
            }
        }

        // Returned when no constant matches the configured pair.
        return null;
    }

}
