package np.tcm.edc.transfer.api.commonData.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A common-data request answered as objects of tClass.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CommonDataTQuery<T> extends CommonDataQuery {

    /**
     * Carries the class because the generic type T is erased at run time.
     */
    private Class<T> tClass;
}
