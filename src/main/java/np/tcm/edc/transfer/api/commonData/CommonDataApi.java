package np.tcm.edc.transfer.api.commonData;

import java.util.List;

import np.tcm.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.tcm.edc.transfer.api.commonData.dto.CommonDataTQuery;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 通用接口: the records of a configured sync type, as JSON or as objects of a given class.
 */
public interface CommonDataApi {

    /**
     * Answers JSON text rather than mapped objects.
     */
    @PostMapping("/tcm-edc/transfer/commonData/callJson")
    String callJson(@RequestBody CommonDataQuery query);

    /**
     * T is erased at run time, so the element class travels in the query as tClass.
     */
    @PostMapping("/tcm-edc/transfer/commonData/callEntry")
    <T> List<T> callEntry(@RequestBody CommonDataTQuery<T> query);
}
