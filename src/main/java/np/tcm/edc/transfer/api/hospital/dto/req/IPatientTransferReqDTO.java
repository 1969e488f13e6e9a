package np.tcm.edc.transfer.api.hospital.dto.req;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * Transfer query: a ward or a patient keyword, a visit time window, and the serve type
 * (outpatient or inpatient).
 */
@Data
public class IPatientTransferReqDTO {

    private String wardCode;
    private String keyword;
    /**
     * Read and written as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
    /**
     * Is 0 when the request omits it.
     */
    private int type;
}
