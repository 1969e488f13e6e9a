/*
 * Builds the select-list fragment "column as alias, ..." from an alias-to-column map, in the map's
 * iteration order.
 */
package np.tcm.edc.collect.util;

import java.util.Map;

public class SqlUtil {
	
	/**
	 * 用于生成查询字段的部分：realName as alias, ...
	 * @param columnAlias_realName 别名 -> 字段名
	 */
	public static String generateSqlFieldPart( Map<String,String> columnAlias_realName ) {
		StringBuilder content = new StringBuilder();
		for( String alias : columnAlias_realName.keySet() ){
			content.append(columnAlias_realName.get(alias) + " as " + alias + ", ");
		}
		// Drops the final ", "; e.g. {n: name} gives "name as n", and an empty map gives "".
		if( content.toString().endsWith(", ") ){
			content.delete( content.toString().length() - 2, content.toString().length() );
		}
		return content.toString();
	}

}
