package np.tcm.edc.collect.container;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import np.tcm.edc.collect.dal.dataobject.conf.Hospital;
import np.tcm.edc.enums.InfoSynType;

/**
 * 主要用于缓存配置数据
 */
public class InfoSynConfigAll {
    /**
     * 每次同步(体征、处方、问诊等)，除"医嘱住院信息"外，缓存只执行一次的数据对应的表看
     */
    public static Map<InfoSynType, List<String>> initialOnceEntityMap = Maps.newConcurrentMap();
    /*
     * 医院配置表所有数据
     */
    public static List<Hospital> hospitalList;
    /*
     * MQ消息体模版配置表所有数据 Map&lt;InfoSynTypeName,XmlFormat&gt;
     */
    public static Map<String,String> mqXmlMap;
    /*
     * 跟接口返回值有"字段映射配置"的，接口参数配置表所有数据
     */
    public static Map<String,String> interfaceParamMap;

    /**
     * mcs(对应住院状态:在院)的值
     */
    public static List<String> hisInStatus = Lists.newArrayList();

    /**
     * mcs(对应住院状态:离院)的值
     */
    public static List<String> hisOutStatus = Lists.newArrayList();

}
