/*
 * Reads ConnModeConf rows by id through MyBatis query wrappers. Both methods return a list, so a
 * lookup by a single id still comes back as a list and the caller picks the row. getByIdIn covers
 * many ids in one query.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;

import org.apache.ibatis.annotations.Mapper;

/**
 * 接口pa表配置
 */
@Mapper
public interface ConnModeConfMapper extends BaseMapperX<ConnModeConf> {

    default List<ConnModeConf> getById(Integer id) {
        return selectList(new LambdaQueryWrapperX<ConnModeConf>()
                .eqIfPresent(ConnModeConf::getId, id));
    }

    default List<ConnModeConf> getByIdIn(List<Integer> idList) {
        return selectList(new LambdaQueryWrapperX<ConnModeConf>()
                .inIfPresent(ConnModeConf::getId, idList));
    }




}
