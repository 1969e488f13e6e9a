package np.tcm.edc.core.service.systeminit;

/**
 * @description: 系统初始化服务
 */
public interface SystemInitService {

    /**
     * 系统配置初始化
     */
    void initConfInfo();

    /**
     * 动态增加信息
     */
    void dynamicAddInfo();

    /**
     * 配置并动态增加数据源
     *
     * @param dataSourceName 数据源名称
     */
    void dynamicAddDataSource(String dataSourceName);

}
