// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.mybatis.core.query;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.util.Collection;

import np.framework.common.util.data.Common;

/**
 * Stand-in for the framework's query wrapper: each *IfPresent condition is left out when its value
 * is null or empty.
 */
public class LambdaQueryWrapperX<T> extends LambdaQueryWrapper<T> {

    public LambdaQueryWrapperX<T> eqIfPresent(SFunction<T, ?> column, Object val) {
        if (!Common.isEmpty(val)) {
            super.eq(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> inIfPresent(SFunction<T, ?> column, Collection<?> values) {
        if (!Common.isEmpty(values)) {
            super.in(column, values);
        }
        return this;
    }
}
