/*
 * Loads match configuration rows for a list of sync-data ids in one query and returns them grouped
 * by synDataId.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;

import org.apache.ibatis.annotations.Mapper;

/**
 * 同步基础数据配置信息内容 Mapper 接口
 */
@Mapper
public interface InfoSynDataMatchConfMapper extends BaseMapperX<InfoSynDataMatchConf> {

    /**
     * Each map value keeps query order for its id, and ids with no rows are absent. A row with a
     * null synDataId makes groupingBy throw NullPointerException.
     */
    default Map<Integer, List<InfoSynDataMatchConf>> getBySynDataIdIn(List<Integer> synDataIdIn) {
        return selectList(new LambdaQueryWrapperX<InfoSynDataMatchConf>()
                .inIfPresent(InfoSynDataMatchConf::getSynDataId, synDataIdIn)
        ).stream().collect(Collectors.groupingBy(InfoSynDataMatchConf::getSynDataId));
    }
}
