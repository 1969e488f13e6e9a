package np.tcm.edc.transfer.api.hospital.dto.resp;

import lombok.Data;

/**
 * A patient to transfer in.
 */
@Data
public class IPatientTransferRespDTO {

    /**
     * A patient id from the hospital system.
     */
    private String patientId;
    private String patientName;
    private String wardCode;
    private String bedNo;
}
