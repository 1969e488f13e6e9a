package np.tcm.edc.transfer.api.hospital.dto.resp;

import lombok.Data;

/**
 * One finding of a LIS report.
 */
@Data
public class LabFindingRes {

    /**
     * Links the finding to ClinicalReportRes.reportId.
     */
    private String reportId;
    private String itemName;
    private String result;
    private String unit;
}
