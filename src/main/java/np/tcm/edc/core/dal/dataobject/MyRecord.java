package np.tcm.edc.core.dal.dataobject;

import cn.hutool.core.convert.Convert;

import java.util.Date;
import java.util.HashMap;

/**
 * One row: a map of column (or entity attribute) to value.
 */
public class MyRecord<K, V> extends HashMap<K, V> {

    /**
     * put that returns this, so calls can be chained.
     */
    public MyRecord<K, V> set(K key, V value) {
        put(key, value);
        return this;
    }

    /**
     * The value's text, or null.
     */
    public String getStr(Object key) {
        V value = get(key);
        // Any value type is turned into text; for example, Integer 5 gives "5".
        return value == null ? null : value.toString();
    }

    public Date getDate(Object key) {
        // Hutool conversion of the raw value. A missing key gives null.
        return Convert.toDate(get(key));
    }
}
