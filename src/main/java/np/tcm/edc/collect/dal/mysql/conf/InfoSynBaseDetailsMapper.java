/*
 * Loads InfoSynBaseDetails rows for a list of base ids in one query and returns them grouped by
 * baseId.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;

import org.apache.ibatis.annotations.Mapper;

/**
 * 同步基础信息配置信息内容 Mapper 接口
 */
@Mapper
public interface InfoSynBaseDetailsMapper extends BaseMapperX<InfoSynBaseDetails> {



    /**
     * Each map value is the list of detail rows for one baseId, in query order. Base ids with no
     * rows are absent, and a row with a null baseId makes groupingBy throw NullPointerException.
     */
    default Map<Integer, List<InfoSynBaseDetails>> getByBaseIdIn(List<Integer> baseIdList) {
        return selectList(new LambdaQueryWrapperX<InfoSynBaseDetails>()
                .inIfPresent(InfoSynBaseDetails::getBaseId, baseIdList)
        )
                .stream().collect(Collectors.groupingBy(InfoSynBaseDetails::getBaseId));
    }
}
