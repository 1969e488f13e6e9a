package np.tcm.edc.transfer.api.hospital.dto.req;

import lombok.Data;

/**
 * LIS report query: patient id, medical record number and visit series.
 */
@Data
public class PatientParam {

    private String pid;
    private String mrn;
    /**
     * Is 0 when the request omits it.
     */
    private int series;
}
