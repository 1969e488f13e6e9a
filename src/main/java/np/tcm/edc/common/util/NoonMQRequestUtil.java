package np.tcm.edc.common.util;

import java.util.ArrayList;
import java.util.List;

import np.tcm.edc.collect.util.CommUtil;
import np.tcm.edc.core.dal.dataobject.MyRecord;
import np.tcm.edc.core.dto.DbConfigDto;

/**
 * Sends <query/> conditions of a collect adapter to the MQ platform and reads the rows into
 * records keyed by entity attribute.
 */
public class NoonMQRequestUtil {

    public static List<MyRecord<String, Object>> requestData(StringBuilder conditions, DbConfigDto dbConfigDto) throws Exception {
        // The whole builder is sent as one string, so it must hold complete <query/> elements.
        List<MyRecord<String, Object>> rows = MQRequestUtil.request(List.of(conditions.toString()), dbConfigDto);
        return CommUtil.getInst().autoParseProc(new ArrayList<>(rows), dbConfigDto.getInterfaceTypeColumn());
    }
}
