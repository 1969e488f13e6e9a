package np.tcm.edc.collect.dal.mysql.conf;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.tcm.edc.collect.dal.dataobject.conf.Hospital;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医院配置表
 */
@Mapper
public interface HospitalMapper extends BaseMapperX<Hospital> {

}
