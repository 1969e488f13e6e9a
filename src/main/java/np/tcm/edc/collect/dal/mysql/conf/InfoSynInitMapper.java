/*
 * Mapper for InfoSynInit with no methods of its own beyond those inherited from BaseMapperX.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynInit;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynInitMapper extends BaseMapperX<InfoSynInit> {





}
