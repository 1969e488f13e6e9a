/*
 * Filters for LocalDataQuery.getPatInfo; a null or empty field adds no condition, and patientId,
 * mrn and series are Object values bound as given.
 */
package np.tcm.edc.collect.service.job.tool.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
@Getter
@Setter
@Builder
public class LocalPatReq {
    private List<String> statusList;
    private String status;
    private String wardCode;
    private List<String> mrnList;
    private List<String> pidList;
    private Object patientId;
    private Object mrn;
    private Object series;

}
