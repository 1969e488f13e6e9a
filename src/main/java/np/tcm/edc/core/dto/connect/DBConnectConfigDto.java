package np.tcm.edc.core.dto.connect;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A database connection and its pool settings; alias names the pool among the data sources.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DBConnectConfigDto extends ConnectConfigDto {

    /**
     * Copied to DbConfigDto.alias when the configuration is converted.
     */
    private String alias;
    /**
     * sqlserver or oracle.
     */
    private String dbType;
    private String driverClass;
    private String url;
    private String userName;
    private String password;
    private int initialSize;
    private int minIdle;
    private int maxActive;
    /**
     * Number fields without a matching detail stay 0 and booleans stay false.
     */
    private long maxWait;
    /**
     * Druid takes only a positive eviction interval.
     */
    private long timeBetweenEvictionRunsMillis = 60000;
    /**
     * Defaults to true unless a detail sets it.
     */
    private boolean testWhileIdle = true;
    private boolean testOnBorrow;
    private boolean testOnReturn;
    private String validationQuery;
    private boolean removeAbandoned;
    private int removeAbandonedTimeout;
    private boolean removeLog;
    private long timeBetweenConnectErrorMillis;
    private int maxPoolPreparedStatementPerConnectionSize;
    private boolean poolPreparedStatements;
    private String filters;
    /**
     * Held as text, not as a number.
     */
    private String slowSqlMillis;
}
