/*
 * MyBatis mapper with no fixed entity type. Each call names its table and key column, and query
 * takes whole SQL text, returning rows as MyRecord maps. DynamicServiceImpl picks the data source
 * before every call, so the same statements run against whichever database is selected.
 */
package np.tcm.edc.collect.dal.mysql.dynamic;

import java.util.List;
import java.util.Map;

import np.tcm.edc.core.dal.dataobject.MyRecord;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DynamicMapper {


    void insert(@Param("tableName") String localTableName, @Param("data") Map<String, Object> data);

    /**
     * The whole list goes in as one parameter, dataList, so all rows are written by a single
     * statement call.
     */
    void batchInsert(@Param("tableName") String localTableName,
                     @Param("dataList") List<Map<String, Object>> dataList);

    void update(@Param("tableName") String localTableName,
                @Param("data") Map<String, Object> data,
                @Param("primaryKey") String localPrimaryKey,
                @Param("primaryKeyVal") String localPrimaryKeyVal);

    void deleteByIds(@Param("tableName") String localTableName,
                     @Param("column") String localPrimaryKey,
                     @Param("ids") List<String> ids);


    /**
     * Runs raw SQL text with no bound values.
     */
    List<MyRecord<String, Object>> query(@Param("sql") String sql);
    /**
     * Runs raw SQL text; param supplies named values to it, bound where the text has #{param.name}.
     */
    List<MyRecord<String, Object>> query(@Param("sql") String sql, @Param("param") Map<String, Object> param);




}
