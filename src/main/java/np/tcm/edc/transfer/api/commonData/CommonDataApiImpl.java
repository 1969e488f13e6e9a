/*
 * Serves the general data interface. Each call names a synType, which must be a key of
 * GlobalConfig's dbConfigDtoMap; it is stored in DbConfigContainer, and then the adapter from
 * AdapterStrategyFactory runs the query. callJson returns the records as a JSON string, either
 * mapped through the response type map or passed through dealRecords. callEntry converts the
 * records into instances of the requested class. An empty result gives null on both paths.
 */
package np.tcm.edc.transfer.api.commonData;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.tcm.edc.common.util.ResponseDataReadUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.factory.AdapterStrategyFactory;
import np.tcm.edc.enums.ErrorCodeConstants;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataTQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通用接口实现类
 */
@RestController
public class CommonDataApiImpl implements CommonDataApi{
    private static final Logger log = LoggerFactory.getLogger(CommonDataApiImpl.class);

    @Autowired
    private AdapterStrategyFactory adapterStrategyFactory;

    @Override
    public String callJson(CommonDataQuery query){
        // The config check sits outside the try, so an unknown synType surfaces as CONFIG_ERROR
        // instead of being wrapped as INTERFACE_INVOKE_ERROR.
        if(!GlobalConfig.getInst().dbConfigDtoMap.containsKey(query.getSynType())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.CONFIG_ERROR);
        }
        try {
            // Must come before processJson, because the MQ adapter reads its DbConfigDto from
            // DbConfigContainer rather than from the argument passed here.
            DbConfigContainer.set(query.getSynType());
            return processJson(query,GlobalConfig.getInst().dbConfigDtoMap.get(query.getSynType()));
        } catch (Exception e) {
            log.error("接口调用异常",e);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.INTERFACE_INVOKE_ERROR);
        }
    }

    @Override
    public<T> List<T> callEntry(CommonDataTQuery<T> query) {
        if(!GlobalConfig.getInst().dbConfigDtoMap.containsKey(query.getSynType())){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.CONFIG_ERROR);
        }
        try {
            DbConfigContainer.set(query.getSynType());
            return processEntry(query,GlobalConfig.getInst().dbConfigDtoMap.get(query.getSynType()));
        } catch (Exception e) {
            log.error("接口调用异常",e);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.INTERFACE_INVOKE_ERROR);
        }
    }

    private String processJson(CommonDataQuery query,DbConfigDto dbConfigDto){
        List<MyRecord<String, Object>> list = adapterStrategyFactory.getAdapter().commonData(query);
        // A null or empty list skips conversion, and the method returns null rather than "[]".
        if(CollUtil.isNotEmpty(list)) {
            //有传参的话
            if (query.getResponseTypeMap() != null && !query.getResponseTypeMap().isEmpty()) {
                return JSON.toJSONString(ResponseDataReadUtil.getObjectFromRecords(list, query.getResponseTypeMap(), dbConfigDto));
            } else { //没传参的通用接口，就是直接输出了
                // dealRecords is given the list itself before serialisation, so the JSON reflects
                // whatever it does to those records.
                ResponseDataReadUtil.dealRecords(list, dbConfigDto);
                return JSON.toJSONString(list);
            }
        }
        return null;
    }

    private <T> List<T> processEntry(CommonDataTQuery<T> query,DbConfigDto dbConfigDto){
        // A CommonDataTQuery is passed where a CommonDataQuery is expected, so both endpoints
        // share the same adapter query path.
        List<MyRecord<String, Object>> list = adapterStrategyFactory.getAdapter().commonData(query);
        // Without a target class there is nothing to convert into, so null is returned even when
        // records were found.
        if(CollUtil.isNotEmpty(list) && query.getTClass() != null) {
            return ResponseDataReadUtil.getObjectFromRecords(list, query.getTClass(), dbConfigDto);
        }
        return null;
    }
}
