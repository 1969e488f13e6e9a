/*
 * Turns each adapter query into a list of condition strings and sends it through
 * MQRequestUtil.request. It uses the DbConfigDto that DbConfigContainer.get() returns for the
 * current call. The typed lookups each map their arguments to fixed field names, and they add a
 * condition only for a non-blank value, so an empty argument widens the query instead of matching
 * empty. The configuration must be set in DbConfigContainer before any method here runs, which
 * CommonDataApiImpl does before it delegates.
 */
package np.tcm.edc.core.service.third;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.tcm.edc.common.util.DateUtil;
import np.tcm.edc.common.util.MQRequestUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataParam;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("mqAdapterImpl")
public class MQAdapterImpl implements Adapter{
    private static final Logger log = LoggerFactory.getLogger(MQAdapterImpl.class);

    @Override
    public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
        DbConfigDto dto = DbConfigContainer.get();
        assert dto != null;
        List<String> queryParams = new ArrayList<>();
        // A non-empty raw paramContent wins and is sent as the only condition. params are read
        // only when paramContent is empty, and if both are empty an empty condition list is still
        // sent.
        if(StrUtil.isNotEmpty(query.getParamContent())){
            queryParams.add(query.getParamContent());
        }else if(CollUtil.isNotEmpty(query.getParams())) {
            for (CommonDataParam param : query.getParams()) {
                // Unlike addQuery, these key/value pairs are passed with no blank check and with
                // no comparison.
                MQRequestUtil.addQueryOne(param.getKey(),param.getValue(),null,null,queryParams,dto);
            }
        }
        return MQRequestUtil.request(queryParams,dto);
    }

    /**
     * A ward (singleId), mrn, visit time window and serve type; an empty one adds no condition.
     */
    @Override
    public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String singleId, String mrn, Date startTime, Date endTime, int serveType) {
        DbConfigDto dto = DbConfigContainer.get();
        List<String> queryParams = new ArrayList<>();
        addQuery("wardCode", singleId, null, queryParams, dto);
        addQuery("mrn", mrn, null, queryParams, dto);
        // Each time bound adds its own visitTime condition, so a call with only startTime set
        // yields one ">=" condition and no upper limit.
        addQuery("visitTime", startTime == null ? null : DateUtil.formatDateYMDHMS(startTime), ">=", queryParams, dto);
        addQuery("visitTime", endTime == null ? null : DateUtil.formatDateYMDHMS(endTime), "<=", queryParams, dto);
        // A serveType of 0 means no filter; for example, 2 is sent as the text "2".
        addQuery("serveType", serveType == 0 ? null : String.valueOf(serveType), null, queryParams, dto);
        return MQRequestUtil.request(queryParams, dto);
    }

    /**
     * One row a finding, with the fields of its report.
     */
    @Override
    public List<MyRecord<String, Object>> listLisReportAndDetail(String singleId, String mrn, int serveType) {
        // Delegates unchanged, so it issues exactly the same query as listLisReport.
        return listLisReport(singleId, mrn, serveType);
    }

    @Override
    public List<MyRecord<String, Object>> listLisReport(String singleId, String mrn, int serveType) {
        DbConfigDto dto = DbConfigContainer.get();
        List<String> queryParams = new ArrayList<>();
        // Here singleId fills the "pid" field and serveType fills "series", whereas the transfer
        // lookup uses "wardCode" and "serveType".
        addQuery("pid", singleId, null, queryParams, dto);
        addQuery("mrn", mrn, null, queryParams, dto);
        addQuery("series", serveType == 0 ? null : String.valueOf(serveType), null, queryParams, dto);
        return MQRequestUtil.request(queryParams, dto);
    }

    @Override
    public List<MyRecord<String, Object>> getLabFinding(String labSlipId) {
        DbConfigDto dto = DbConfigContainer.get();
        List<String> queryParams = new ArrayList<>();
        addQuery("reportId", labSlipId, null, queryParams, dto);
        return MQRequestUtil.request(queryParams, dto);
    }

    /**
     * Skips null, empty and whitespace-only values. compy carries a comparison such as ">=" and is
     * null for a plain match.
     */
    private static void addQuery(String item, String value, String compy, List<String> queryParams, DbConfigDto dto) {
        if (StrUtil.isNotBlank(value)) {
            MQRequestUtil.addQueryOne(item, value, compy, null, queryParams, dto);
        }
    }
}
