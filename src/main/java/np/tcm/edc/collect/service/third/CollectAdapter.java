/*
 * Declares the data pulls a third-party collection source can serve: in- and out-patients, wards,
 * departments, users, doctors, medical records, dictionaries, prescriptions and herbs. Each
 * default returns a new empty list. An implementation therefore overrides only the pulls its
 * source supports, and callers get an empty result rather than an error for the rest.
 */
package np.tcm.edc.collect.service.third;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import np.tcm.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.tcm.edc.core.dal.dataobject.MyRecord;

/**
 * 数据采集
 */
public interface CollectAdapter {

    default List<MyRecord<String, Object>> listInPatients() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listWards() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listDepts() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listUsers() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listDoctors() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listPatientEmrs() throws Exception {
        return Lists.newArrayList();
    }
    /**
     * Without an override the parameter is ignored and the no-argument listPatientEmrs answers, so
     * a source overriding only that one still serves this call.
     */
    default List<MyRecord<String, Object>> listPatientEmrs(ThirdInvokeParam param) throws Exception {
        return listPatientEmrs();
    }

    default List<MyRecord<String, Object>> listMedicalDicts(String dictType) throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listPrescriptions() throws Exception {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listPrescriptions(ThirdInvokeParam param) throws Exception {
        return listPrescriptions();
    }

    default List<MyRecord<String, Object>> listPharmacyHerbs() throws Exception {
        return Lists.newArrayList();
    }

    /**
     * Unlike the other parameter overloads, this one does not delegate and returns an empty list
     * by default.
     */
    default List<MyRecord<String, Object>> listEmrIds(ThirdInvokeParam param) throws Exception {
        return Lists.newArrayList();
    }
}
