package np.tcm.edc.transfer.api.hospital.dto.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A LIS report, with its findings when they are asked for.
 */
@Data
public class ClinicalReportRes {

    private String reportId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date reportTime;
    /**
     * A Boolean, so it can be null as well as true or false.
     */
    private Boolean haveDetailsFlag;
    private LabFindingRes labFindingRes;
    /**
     * The findings list, filled only when details are requested.
     */
    private List<LabFindingRes> lisDetailList;
}
