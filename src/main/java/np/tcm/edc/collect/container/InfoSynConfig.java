package np.tcm.edc.collect.container;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataInit;
import np.tcm.edc.collect.dal.dataobject.conf.InterfaceParam;

/**
 * @Description: 该类的数据，来自 timeTask配置表 和 TimeTaskPlan配置表
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class InfoSynConfig {
    /*
     * TimeTaskPlan配置表
     */
    private InfoSynBaseConf baseConf;
    /*
     * 通过 InfoSynBaseConf对象里的mode，去查表插入该ConnModeConfig对象
     */
    private ConnModeConf modeConf;
    /*
     * 通过 InfoSynBaseConf对象里的paramStr，解析出的接口参数
     */
    private List<InterfaceParam> paramList;
    /*
     * 根据表名、BaseConfId及其他条件，筛选出的该对象数据
     */
    private List<InfoSynDataConf> dataConfList;
    /*
     * 根据表名、BaseConfId及其他条件，筛选出的该对象数据
     */
    private List<InfoSynDataInit> dataInitList;

}
