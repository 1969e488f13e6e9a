/*
 * Maps each pair of connection type and interface type to a Spring bean that implements
 * CollectAdapter, fetched by bean name. ThirdMethodEnum scans these constants to pick the adapter
 * that matches the current configuration. Each constant resolves its bean while the enum class
 * initializes, so the Spring context must be ready before this enum is first used.
 */
package np.tcm.edc.collect.service.third.invoke;

import cn.hutool.extra.spring.SpringUtil;

import np.tcm.edc.collect.service.third.CollectAdapter;

public enum CollectAdapterEnum {

    /**
     * DB_VIEW and DB_PROC share the connection type "db" and differ only in interface type, so a
     * match needs both fields.
     */
    DB_VIEW("db", "view", "视图", SpringUtil.getBean("dbViewCollectAdapterImpl")),

    DB_PROC("db", "proc", "存储过程", SpringUtil.getBean("dbProcCollectAdapterImpl")),

    WS("ws", "ws", "WebService 接口", SpringUtil.getBean("webServiceCollectAdapterImpl")),

    REST("rest", "rest", "Restful 接口", SpringUtil.getBean("restCollectAdapterImpl")),

    MQ("mq", "mq", "公司 MQ", SpringUtil.getBean("mqCollectAdapterImpl")),

    ;

    private String connType;

    private String interType;

    private String desc;

    private CollectAdapter collectAdapter;

    private CollectAdapterEnum(final String connType, final String interType, final String desc,
            final CollectAdapter collectAdapter) {
        this.connType = connType;
        this.interType = interType;
        this.desc = desc;
        this.collectAdapter = collectAdapter;
    }

    public String getConnType() {
        return connType;
    }

    public String getInterType() {
        return interType;
    }

    public String getDesc() {
        return desc;
    }

    public CollectAdapter getCollectAdapter() {
        return collectAdapter;
    }

}
