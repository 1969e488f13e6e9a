/*
 * Defines how records are pulled from a hospital source system, returned as lists of string-keyed
 * records. Every implementation must supply a general query and a patient transfer lookup. The
 * three report lookups have defaults, so an implementation overrides only the ones its source
 * supports.
 */
package np.tcm.edc.core.service.third;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataQuery;

/**
 * 适配器，供应商对接的his/lis/pacs实现类去实现
 */
public interface Adapter {
    /**
     * 通用接口
     * @param query
     * @return 合集
     */
    List<MyRecord<String, Object>> commonData(CommonDataQuery query);

    /**
     * 门诊/住院转入——从his获取转入患者
     * @param singleId 门诊号
     * @param mrn 住院号
     * @param startTime 获取数据最早就诊时间
     * @param endTime 获取数据最迟就诊时间
     * @return 合集
     */
    List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String singleId, String mrn, Date startTime, Date endTime,int serveType);

    /**
     * Returns a new empty list, so an adapter that does not override this reports no rows rather
     * than failing.
     */
    default List<MyRecord<String, Object>> listLisReportAndDetail(String singleId, String mrn, int serveType) {
        return Lists.newArrayList();
    }

    default List<MyRecord<String, Object>> listLisReport(String singleId, String mrn, int serveType) {
        return Lists.newArrayList();
    }

    /**
     * Same empty-list default; labSlipId is ignored unless an implementation overrides the method.
     */
    default List<MyRecord<String, Object>> getLabFinding(String labSlipId) {
        return Lists.newArrayList();
    }
}
