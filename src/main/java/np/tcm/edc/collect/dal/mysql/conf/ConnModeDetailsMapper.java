/*
 * Loads ConnModeDetails rows for a set of mode ids in one query. getMapByModeIdIn then groups
 * those rows by mode id so callers can look up each mode's details.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeDetails;

import org.apache.ibatis.annotations.Mapper;

/**
 * 接口数据同步业务模块的表结构配置
 */
@Mapper
public interface ConnModeDetailsMapper extends BaseMapperX<ConnModeDetails> {

    /**
     * Groups the rows from getListByModeIdIn by modeId, keeping query order within each list. Mode
     * ids with no rows get no key, and a row with a null modeId makes groupingBy throw
     * NullPointerException.
     */
    default Map<Integer, List<ConnModeDetails>> getMapByModeIdIn(List<Integer> modeIdList) {
        return getListByModeIdIn(modeIdList).stream().collect(Collectors.groupingBy(ConnModeDetails::getModeId));
    }

    default List<ConnModeDetails> getListByModeIdIn(List<Integer> modeIdList) {
        return selectList(new LambdaQueryWrapperX<ConnModeDetails>()
                .inIfPresent(ConnModeDetails::getModeId, modeIdList));
    }

}
