/*
 * Declares writes and queries that run on a data source picked per call. Methods taking dsName or
 * currentDsName target that source. The two query methods without one use the alias from the
 * current connect config. Rows travel as column-to-value maps.
 */
package np.tcm.edc.collect.service.dynamic;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import np.tcm.edc.core.dal.dataobject.MyRecord;

public interface DynamicService {


    /**
     * The implementation inserts into the table named by the current DbConfigContainer entry.
     */
    void save(String dsName, Map<String, Object> data) throws SQLException;
    void batchSave(String dsName, List<Map<String, Object>> dataList) throws SQLException;
    void batchSaveToTable(String dsName, String tableName, List<Map<String, Object>> dataList) throws SQLException;
    //根据主键进行更新
    void update(String dsName, Map<String, Object> data) throws SQLException;

    //根据指定列的值直接删除
    void deleteByIds(String dsName, String localTableName, String localPrimaryKey, List<String> ids);

    List<MyRecord<String, Object>> query(String currentDsName, String sql);
    /**
     * Runs sql on the named data source; its #{param.name} marks are bound to the values in param.
     */
    List<MyRecord<String, Object>> query(String currentDsName, String sql, Map<String, Object> param);
    /**
     * The implementation routes to the alias in the current connect config.
     */
    List<MyRecord<String, Object>> query(String sql);
    List<MyRecord<String, Object>> query(String sql, Map<String, Object> param);
}
