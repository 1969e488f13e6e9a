package np.tcm.edc.collect.dal.mysql.conf;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InterfaceParam;

import org.apache.ibatis.annotations.Mapper;

/**
 * 接口参数配置表
 */
@Mapper
public interface InterfaceParamMapper extends BaseMapperX<InterfaceParam> {

}
