package np.tcm.edc.core.service.third;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

    /**
     * A non-empty raw paramContent takes precedence and key/value params are then ignored; with
     * neither, an empty parameter list is sent. Expects DbConfigContainer to have been set for the
     * current call, as the API layer does before dispatching.
     */
    @Override
    public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
        DbConfigDto dto = DbConfigContainer.get();
        // This check only runs with assertions enabled; otherwise a missing config surfaces later
        // inside the request helper.
        assert dto != null;
        List<String> queryParams = new ArrayList<>();
        if(StrUtil.isNotEmpty(query.getParamContent())){
            queryParams.add(query.getParamContent());
        }else if(CollUtil.isNotEmpty(query.getParams())) {
            for (CommonDataParam param : query.getParams()) {
                MQRequestUtil.addQueryOne(param.getKey(),param.getValue(),null,null,queryParams,dto);
            }
        }
        return MQRequestUtil.request(queryParams,dto);
    }

    /**
     * Returns null, not an empty list, so callers must null-check this adapter's result.
     */
    @Override
    public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String singleId, String mrn, Date startTime, Date endTime, int serveType) {
        return null;
    }
}
