package np.tcm.edc.core.dto.interfaceInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * WebService interface settings; access type 1 sends key/value parameters, 2 a whole SOAP message.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WSInterfaceInfoConfigDto extends InterfaceInfoConfigDto {

    private int webServiceAccessType = 1;
    /**
     * Compared with "json" ignoring case; any other value is parsed as XML.
     */
    private String webServiceResponseDataFormat = "xml";
    /**
     * The key looked up in the parsed response to get the data text.
     */
    private String webServiceRootNodes;
    /**
     * An XPath evaluated on that text; each match becomes one row.
     */
    private String webServiceDataNodes;
}
