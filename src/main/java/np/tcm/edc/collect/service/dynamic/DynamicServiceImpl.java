/*
 * Runs inserts, updates, deletes and raw queries on a data source chosen by name at run time,
 * through DynamicMapper. Every method keeps one order: ask SystemInitService to register the data
 * source for the current sync type, clear the thread's data-source key stack, push the target key,
 * run the mapper call, then clear the stack in finally. Table names, key columns and, for queries
 * without a dsName, the target alias come from static state in DbConfigContainer. That state must
 * be set for the current sync before these methods are called.
 */
package np.tcm.edc.collect.service.dynamic;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

import jakarta.annotation.Resource;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.dal.mysql.dynamic.DynamicMapper;
import np.tcm.edc.collect.util.DataUtil;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.connect.DBConnectConfigDto;
import np.tcm.edc.core.service.systeminit.SystemInitService;
import np.tcm.edc.enums.InfoSynType;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DynamicServiceImpl implements DynamicService{

    /**
     * Its statements run on whichever data-source key is on top of
     * DynamicDataSourceContextHolder's stack at call time.
     */
    @Resource
    private DynamicMapper dynamicMapper;
    /**
     * Used only by checkAndAddDynamicDataSource.
     */
    @Resource
    private SystemInitService systemInitService;


    /**
     * Inserts one row into the local table named by the current DbConfigContainer entry, on data
     * source dsName.
     */
    @Override
    public void save(String dsName, Map<String, Object> data) throws SQLException {
        checkAndAddDynamicDataSource();
        // Clearing before the push leaves dsName as the only key on this thread's stack, so a key
        // left by earlier code cannot take over routing.
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(dsName);
        try {
            // The same map object passed to DataUtil with the SQL Server flag is then handed to
            // insert, so any change made there is what gets stored.
            DataUtil.dealDynamicSOrUData(InfoSynVar.masterLibIsSqlServerDB, data);
            dynamicMapper.insert(DbConfigContainer.get().getLocalTableName(), data);
        } catch (Throwable e) {
            log.error("dynamic save error: ", e);
            // Precise rethrow lets the caught Throwable be rethrown without widening the throws
            // clause. The caller gets the original exception after it is logged.
            throw e;
        }finally {
            // Runs on success and failure alike, so later statements on this thread do not keep
            // routing to dsName.
            DynamicDataSourceContextHolder.clear();
        }
    }


    @Override
    public void batchSave(String dsName, List<Map<String, Object>> dataList) throws SQLException {
        // A null or empty list returns at once, without registering or switching data sources.
        if (dataList != null && !dataList.isEmpty()) {
            checkAndAddDynamicDataSource();
            DynamicDataSourceContextHolder.clear();
            //启用数据源
            DynamicDataSourceContextHolder.push(dsName);

            try {
                for (Map<String, Object> data : dataList) {
                    // Every row is processed before any is inserted, so a failure here inserts
                    // nothing.
                    DataUtil.dealDynamicSOrUData(InfoSynVar.masterLibIsSqlServerDB, data);
                }
                // All rows go in one batchInsert call to the table from DbConfigContainer.
                dynamicMapper.batchInsert(DbConfigContainer.get().getLocalTableName(), dataList);
            } catch (Throwable e) {
                log.error("dynamic batchSave error: ", e);
                throw e;
            }finally {
                DynamicDataSourceContextHolder.clear();
            }
        }
    }


    /**
     * Updates one row by primary key. The table and key column come from the current InfoSynType,
     * not from the caller.
     */
    @Override
    public void update(String dsName, Map<String, Object> data) throws SQLException {
        checkAndAddDynamicDataSource();
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(dsName);
        try {
            // Read inside the try, so a failure here is still logged and the stack is still
            // cleared.
            InfoSynType infoSynType = DbConfigContainer.getInfoSynType();
            DataUtil.dealDynamicSOrUData(InfoSynVar.masterLibIsSqlServerDB, data);
            // The key value is read from data after DataUtil has processed it and is cast to
            // String. A non-String value throws ClassCastException, and a missing key passes null.
            dynamicMapper.update(infoSynType.getLocalTableName(),
                    data, infoSynType.getLocalPrimaryKey(),
                    (String) data.get(infoSynType.getLocalPrimaryKey()));
        } catch (Throwable e) {
            log.error("dynamic save error: ", e);
            throw e;
        }finally {
            DynamicDataSourceContextHolder.clear();
        }



    }

    /**
     * Same as batchSave, except the caller names the target table instead of DbConfigContainer.
     */
    @Override
    public void batchSaveToTable(String dsName, String localTableName, List<Map<String, Object>> dataList) throws SQLException {
        if (dataList != null && !dataList.isEmpty()) {
            checkAndAddDynamicDataSource();
            DynamicDataSourceContextHolder.clear();
            //启用数据源
            DynamicDataSourceContextHolder.push(dsName);
            try {
                for (Map<String, Object> data : dataList) {
                    DataUtil.dealDynamicSOrUData(InfoSynVar.masterLibIsSqlServerDB, data);
                }
                dynamicMapper.batchInsert(localTableName, dataList);
            } catch (Throwable e) {
                log.error("dynamic batchSaveToTable error: ", e);
                throw e;
            }finally {
                DynamicDataSourceContextHolder.clear();
            }
        }
    }

    /**
     * Deletes the rows whose localPrimaryKey value is in ids. Null or empty ids do nothing, and no
     * checked exception is declared.
     */
    @Override
    public void deleteByIds(String dsName, String localTableName, String localPrimaryKey, List<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            checkAndAddDynamicDataSource();
            DynamicDataSourceContextHolder.clear();
            //启用数据源
            DynamicDataSourceContextHolder.push(dsName);
            try {
                dynamicMapper.deleteByIds(localTableName,
                        localPrimaryKey, ids);
            } catch (Throwable e) {
                log.error("dynamic deleteByIds error: ", e);
                throw e;
            }finally {
                DynamicDataSourceContextHolder.clear();
            }
        }
    }

    /**
     * Runs raw SQL on dsName and returns its rows as MyRecord maps.
     */
    @Override
    public List<MyRecord<String, Object>> query(String dsName, String sql) {
        checkAndAddDynamicDataSource();
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(dsName);
        try {
            // The result is built before finally clears the stack, so routing holds for the whole
            // query.
            return dynamicMapper.query(sql);
        } catch (Throwable e) {
            log.error("dynamic save error: ", e);
            throw e;
        }finally {
            DynamicDataSourceContextHolder.clear();
        }
    }

    /**
     * Like query(dsName, sql), but with named values bound from param.
     */
    @Override
    public List<MyRecord<String, Object>> query(String dsName, String sql, Map<String, Object> param) {
        checkAndAddDynamicDataSource();
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(dsName);
        try {
            return dynamicMapper.query(sql, param);
        } catch (Throwable e) {
            log.error("dynamic query error: ", e);
            throw e;
        }finally {
            DynamicDataSourceContextHolder.clear();
        }
    }

    /**
     * Targets the data source whose alias is in the current connect config rather than one named
     * by the caller.
     */
    @Override
    public List<MyRecord<String, Object>> query(String sql, Map<String, Object> param) {
        // The cast throws ClassCastException if the config is another type; a null config passes
        // the cast.
        DBConnectConfigDto connectConfig = (DBConnectConfigDto) DbConfigContainer.getConnectConfig();
        // The assert is checked only with assertions enabled. Otherwise a null config fails with
        // NullPointerException at getAlias.
        assert connectConfig != null;
        checkAndAddDynamicDataSource();
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(connectConfig.getAlias());
        try {
            return dynamicMapper.query(sql, param);
        } catch (Throwable e) {
            log.error("dynamic save error: ", e);
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clear();
        }
    }

    /**
     * Same routing as query(sql, param), without bound values.
     */
    @Override
    public List<MyRecord<String, Object>> query(String sql) {
        DBConnectConfigDto connectConfig = (DBConnectConfigDto) DbConfigContainer.getConnectConfig();
        assert connectConfig != null;
        checkAndAddDynamicDataSource();
        DynamicDataSourceContextHolder.clear();
        //启用数据源
        DynamicDataSourceContextHolder.push(connectConfig.getAlias());
        try {
            return dynamicMapper.query(sql);
        } catch (Throwable e) {
            log.error("dynamic save error: ", e);
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clear();
        }
    }

    /**
     * Registers the data source for DbConfigContainer's current sync type before each operation.
     * Any Exception is logged and swallowed, so the caller goes on to push its key whether or not
     * registration worked.
     */
    private void checkAndAddDynamicDataSource() {
        try {
            //创建一下可能的数据源对象
            systemInitService.dynamicAddDataSource(DbConfigContainer.getSynType());
        } catch (Exception e) {
            log.error("dynamic checkAndAddDynamicDataSource error", e);
        }
    }
}
