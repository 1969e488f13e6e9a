/*
 * Reads InfoSynBaseConf rows whose synType is among the given strings, in one query.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;

import org.apache.ibatis.annotations.Mapper;

/**
 * 同步基础信息配置表 info_syn_base_conf Mapper 接口
 */
@Mapper
public interface InfoSynBaseConfMapper extends BaseMapperX<InfoSynBaseConf> {


    /**
     * Returns the plain row list without grouping or reordering; the condition is added through
     * inIfPresent.
     */
    default List<InfoSynBaseConf> getBySynTypeIn(List<String> synTypeList) {
        return selectList(new LambdaQueryWrapperX<InfoSynBaseConf>()
                .inIfPresent(InfoSynBaseConf::getSynType, synTypeList)
        );
    }
}
