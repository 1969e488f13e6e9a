// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.mybatis.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

/**
 * Stand-in for the framework's mapper base: MyBatis-Plus's BaseMapper plus a select of all rows.
 */
public interface BaseMapperX<T> extends BaseMapper<T> {

    default List<T> selectList() {
        return selectList(null);
    }
}
