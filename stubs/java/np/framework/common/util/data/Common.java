// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.util.data;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the framework's static helpers: empty checks, joining and JSON through fastjson.
 */
public class Common {

    /** null, a blank string, or an empty collection, map or array. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().isEmpty();
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Object[]) {
            return ((Object[]) o).length == 0;
        }
        return false;
    }

    public static boolean isStrEmpty(String s) {
        return isEmpty(s);
    }

    /** The text of o, or "" for null. */
    public static String checkNull(Object o) {
        return o == null ? "" : o.toString();
    }

    public static boolean isNumber(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** Joins the items with the separator, each wrapped in quote: ("a","b"), ",", "'" gives 'a','b'. */
    public static String listJoinString(List<String> list, String separator, String quote) {
        if (list == null) {
            return "";
        }
        return list.stream().map(s -> quote + s + quote).collect(Collectors.joining(separator));
    }

    public static String getVersion4UUID() {
        return UUID.randomUUID().toString();
    }

    public static String toJSON(Object o) {
        return JSON.toJSONString(o);
    }

    public static <T> T fromJSON(String json, Class<T> clazz) throws IOException {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
