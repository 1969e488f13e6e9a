package np.tcm.edc.collect.container;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import np.tcm.edc.collect.enums.MappingMapType;
import np.tcm.edc.enums.InfoSynType;

/**
 * @Description: 当前执行的同步业务所用的变量集合
 */

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class InfoSynThreadVar {
    /*
     * 当前执行的具体类型
     */
    private InfoSynType synType;
    /*
     * 当前执行业务，所需的配置对象
     */
    private InfoSynConfig synConfig;
    /*
     * 当前执行业务中，每次只执行一次的表实体集合
     */
    private List<String> initialOnceEntity;
    /*
     * 当前执行业务中，所需的表映射字段
     */
    private Map<MappingMapType, Map<String, String>> fieldMapping;
    /*
     * 当前执行业务中，表别名对应视图名集合
     */
    private Map<String, String> hisAliasViewName;

}
