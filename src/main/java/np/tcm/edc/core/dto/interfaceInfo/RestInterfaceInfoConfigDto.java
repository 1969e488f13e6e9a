/*
 * Extends the interface description with REST call settings: the request method, content type, an
 * ignore-SSL flag, a message header, the expected response format, and two node-location strings
 * for pulling data out of the response. Getters and setters only store and return values, and the
 * strings are not parsed or checked here. equals and hashCode chain to InterfaceInfoConfigDto and
 * then cover the flag and the six strings in the same order. A field added here therefore needs
 * matching lines in toString, equals and hashCode.
 */
package np.tcm.edc.core.dto.interfaceInfo;

public class RestInterfaceInfoConfigDto extends InterfaceInfoConfigDto {
    /**
     * This default method string is replaced by setRestRequestMethod with any value, including a
     * lower-case form or null, without checking.
     */
    private String restRequestMethod = "GET";
    private String restContentType;
    /**
     * As a primitive boolean it starts false and can never be null. equals compares it with != and
     * hashCode maps it to one of two constants.
     */
    private boolean restHttpsIgnoreSsl;
    private String restMessageHeader;
    /**
     * Replacing this default with null makes equals match only objects whose format is also null.
     */
    private String restResponseDataFormat = "json";
    /**
     * There is no default, so this stays null until set, as does restDataJsonWithXmlNode.
     */
    private String restDataNodes;
    private String restDataJsonWithXmlNode;

    /**
     * GET POST DELETE
     */
    public String getRestRequestMethod() {
        return this.restRequestMethod;
    }

    /**
     * rest api request.
     * 상위 웹서비스에서 사용하는 content type으로 넣으면 된다.
     */
    public String getRestContentType() {
        return this.restContentType;
    }

    /**
     * Ssl 의 인증서가 문제가 생기면 무시할 것이냐
     */
    public boolean isRestHttpsIgnoreSsl() {
        return this.restHttpsIgnoreSsl;
    }

    /**
     * rest api message header
     */
    public String getRestMessageHeader() {
        return this.restMessageHeader;
    }

    /**
     * rest api response message format
     */
    public String getRestResponseDataFormat() {
        return this.restResponseDataFormat;
    }

    /**
     * data 노드 위치, 슬래쉬 경로 (root/node1/node2)
     */
    public String getRestDataNodes() {
        return this.restDataNodes;
    }

    /**
     * json 데이터 안에 xml 데이터가 존재할 경우 그 xml 데이터를 사용하겠다면 그 xml 데이터의 위치를 입력
     */
    public String getRestDataJsonWithXmlNode() {
        return this.restDataJsonWithXmlNode;
    }

    /**
     * GET POST DELETE
     */
    public RestInterfaceInfoConfigDto setRestRequestMethod(final String restRequestMethod) {
        // The setter returns the REST type so REST setters chain, while calling a base setter
        // switches the chain's type to InterfaceInfoConfigDto.
        this.restRequestMethod = restRequestMethod;
        return this;
    }

    /**
     * rest api request.
     * 상위 웹서비스에서 사용하는 content type으로 넣으면 된다.
     */
    public RestInterfaceInfoConfigDto setRestContentType(final String contentType) {
        this.restContentType = contentType;
        return this;
    }

    /**
     * Ssl 의 인증서가 문제가 생기면 무시할 것이냐
     */
    public RestInterfaceInfoConfigDto setRestHttpsIgnoreSsl(final boolean restHttpsIgnoreSsl) {
        this.restHttpsIgnoreSsl = restHttpsIgnoreSsl;
        return this;
    }

    /**
     * rest api message header
     */
    public RestInterfaceInfoConfigDto setRestMessageHeader(final String messageHeader) {
        this.restMessageHeader = messageHeader;
        return this;
    }

    /**
     * rest api response message format
     */
    public RestInterfaceInfoConfigDto setRestResponseDataFormat(final String responseFormat) {
        this.restResponseDataFormat = responseFormat;
        return this;
    }

    /**
     * data 노드 위치, 슬래쉬 경로 (root/node1/node2)
     */
    public RestInterfaceInfoConfigDto setRestDataNodes(final String dataNodes) {
        this.restDataNodes = dataNodes;
        return this;
    }

    /**
     * json 데이터 안에 xml 데이터가 존재할 경우 그 xml 데이터를 사용하겠다면 그 xml 데이터의 위치를 입력
     */
    public RestInterfaceInfoConfigDto setRestDataJsonWithXmlNode(final String dataJsonWithXmlNode) {
        this.restDataJsonWithXmlNode = dataJsonWithXmlNode;
        return this;
    }

    @Override
    public String toString() {
        return "RestInterfaceInfoConfigDto(super=" + super.toString() + ", restRequestMethod=" + this.getRestRequestMethod() + ", restContentType=" + this.getRestContentType() + ", restHttpsIgnoreSsl=" + this.isRestHttpsIgnoreSsl() + ", restMessageHeader=" + this.getRestMessageHeader() + ", restResponseDataFormat=" + this.getRestResponseDataFormat() + ", restDataNodes=" + this.getRestDataNodes() + ", restDataJsonWithXmlNode=" + this.getRestDataJsonWithXmlNode() + ")";
    }

    /**
     * Equal only when the base fields, the ignore-SSL flag and all six REST strings match, with two
     * nulls counting as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RestInterfaceInfoConfigDto)) {
            return false;
        } else {
            RestInterfaceInfoConfigDto other = (RestInterfaceInfoConfigDto) o;
            // Asking the other object keeps equality symmetric. A subclass that overrides canEqual
            // answers false here, just as its own equals answers false for this object.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else if (this.isRestHttpsIgnoreSsl() != other.isRestHttpsIgnoreSsl()) {
                return false;
            } else {
                // For example, take two new objects that differ only in
                // setRestRequestMethod("POST") on one. They pass the base and flag checks, then
                // "GET".equals("POST") is false and the method returns false here.
                Object this$restRequestMethod = this.getRestRequestMethod();
                Object other$restRequestMethod = other.getRestRequestMethod();
                if (this$restRequestMethod == null) {
                    if (other$restRequestMethod != null) {
                        return false;
                    }
                } else if (!this$restRequestMethod.equals(other$restRequestMethod)) {
                    return false;
                }

                Object this$restContentType = this.getRestContentType();
                Object other$restContentType = other.getRestContentType();
                if (this$restContentType == null) {
                    if (other$restContentType != null) {
                        return false;
                    }
                } else if (!this$restContentType.equals(other$restContentType)) {
                    return false;
                }

                Object this$restMessageHeader = this.getRestMessageHeader();
                Object other$restMessageHeader = other.getRestMessageHeader();
                if (this$restMessageHeader == null) {
                    if (other$restMessageHeader != null) {
                        return false;
                    }
                } else if (!this$restMessageHeader.equals(other$restMessageHeader)) {
                    return false;
                }

                Object this$restResponseDataFormat = this.getRestResponseDataFormat();
                Object other$restResponseDataFormat = other.getRestResponseDataFormat();
                if (this$restResponseDataFormat == null) {
                    if (other$restResponseDataFormat != null) {
                        return false;
                    }
                } else if (!this$restResponseDataFormat.equals(other$restResponseDataFormat)) {
                    return false;
                }

                Object this$restDataNodes = this.getRestDataNodes();
                Object other$restDataNodes = other.getRestDataNodes();
                if (this$restDataNodes == null) {
                    if (other$restDataNodes != null) {
                        return false;
                    }
                } else if (!this$restDataNodes.equals(other$restDataNodes)) {
                    return false;
                }

                Object this$jsonWithXmlNode = this.getRestDataJsonWithXmlNode();
                Object other$jsonWithXmlNode = other.getRestDataJsonWithXmlNode();
                if (this$jsonWithXmlNode == null) {
                    if (other$jsonWithXmlNode != null) {
                        return false;
                    }
                } else if (!this$jsonWithXmlNode.equals(other$jsonWithXmlNode)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    protected boolean canEqual(final Object other) {
        // A plain InterfaceInfoConfigDto fails this test, so base.equals(restInstance) returns
        // false even when the three base fields match.
        return other instanceof RestInterfaceInfoConfigDto;
    }

    @Override
    public int hashCode() {
        // Starting from the base hash keeps the three base fields in the result. The flag and then
        // the six strings follow, each as result * 59 plus its part, with 43 for null. With the
        // default method, that step adds "GET".hashCode(), which is 70454.
        int result = super.hashCode();
        // With the flag at its default of false, this step adds 97.
        result = result * 59 + (this.isRestHttpsIgnoreSsl() ? 79 : 97);
        Object $restRequestMethod = this.getRestRequestMethod();
        result = result * 59 + ($restRequestMethod == null ? 43 : $restRequestMethod.hashCode());
        Object $restContentType = this.getRestContentType();
        result = result * 59 + ($restContentType == null ? 43 : $restContentType.hashCode());
        Object $restMessageHeader = this.getRestMessageHeader();
        result = result * 59 + ($restMessageHeader == null ? 43 : $restMessageHeader.hashCode());
        Object $restResponseDataFormat = this.getRestResponseDataFormat();
        result = result * 59 + ($restResponseDataFormat == null ? 43 : $restResponseDataFormat.hashCode());
        Object $restDataNodes = this.getRestDataNodes();
        result = result * 59 + ($restDataNodes == null ? 43 : $restDataNodes.hashCode());
        Object $jsonWithXmlNode = this.getRestDataJsonWithXmlNode();
        result = result * 59 + ($jsonWithXmlNode == null ? 43 : $jsonWithXmlNode.hashCode());
        return result;
    }
}
