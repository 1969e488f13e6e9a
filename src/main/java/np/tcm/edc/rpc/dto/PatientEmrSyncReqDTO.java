package np.tcm.edc.rpc.dto;

import lombok.Data;

/**
 * Request of the RPC patient medical-case sync.
 */
@Data
public class PatientEmrSyncReqDTO {

    /**
     * Both ids are sent as text.
     */
    private String emrId;
    private String hospId;
}
