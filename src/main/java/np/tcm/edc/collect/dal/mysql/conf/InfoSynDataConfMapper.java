/*
 * Loads field-mapping rows for one sync type and interface type. Before returning, any row with no
 * interface column type gets the local column type instead.
 */
package np.tcm.edc.collect.dal.mysql.conf;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.enums.InfoSynType;

import org.apache.ibatis.annotations.Mapper;

/**
 * 同步基础数据配置信息内容 Mapper 接口
 */
@Mapper
public interface InfoSynDataConfMapper extends BaseMapperX<InfoSynDataConf> {

    default List<InfoSynDataConf> getByCond(InfoSynType synType, String interfaceType) {

        // synType.name() is evaluated before the wrapper is built, so a null synType throws
        // NullPointerException. The enum's name string is the value compared to the column.
        List<InfoSynDataConf> list = selectList(new LambdaQueryWrapperX<InfoSynDataConf>()
                .eqIfPresent(InfoSynDataConf::getSynType, synType.name())
                .eqIfPresent(InfoSynDataConf::getInterfaceType, interfaceType)
        );

        //接口字段类型为空时，使用本地字段类型
        if(CollUtil.isNotEmpty(list)) {
            // Only the returned objects change, not the stored rows. For example, a row with
            // interfaceColumnType "" and localColumnType "VARCHAR" comes back with "VARCHAR" in
            // both fields.
            list.stream()
                    .filter(c -> StrUtil.isEmpty(c.getInterfaceColumnType()))
                    .forEach(c -> c.setInterfaceColumnType(c.getLocalColumnType()));
        }

        return list;
    }
}
