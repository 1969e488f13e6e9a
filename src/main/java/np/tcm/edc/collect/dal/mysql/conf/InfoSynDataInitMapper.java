/*
 * Reads InfoSynDataInit rows for one sync type.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataInit;
import np.tcm.edc.enums.InfoSynType;

import org.apache.ibatis.annotations.Mapper;

/**
 * 同步基础数据配置信息内容 Mapper 接口
 */
@Mapper
public interface InfoSynDataInitMapper extends BaseMapperX<InfoSynDataInit> {



    /**
     * The enum value itself is handed to the wrapper, whereas InfoSynDataConfMapper.getByCond
     * passes synType.name().
     */
    default List<InfoSynDataInit> getByCond(InfoSynType synType) {
        return selectList(new LambdaQueryWrapperX<InfoSynDataInit>()
                .eqIfPresent(InfoSynDataInit::getSynType, synType)
        );
    }
}
