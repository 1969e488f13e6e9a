/*
 * Extends the interface description with MQ message settings: two slash-separated XPath strings
 * with fixed defaults, a SQL version string and two optional identifiers. All values are plain
 * Strings set through chaining setters, and nothing here evaluates the paths. equals and hashCode
 * first defer to InterfaceInfoConfigDto and then add these five fields in the same order. Any
 * field added here must therefore be added to equals, hashCode and toString together.
 */
package np.tcm.edc.core.dto.interfaceInfo;

public class MQInterfaceInfoConfigDto extends InterfaceInfoConfigDto {
    /**
     * This default path is used unless replaced. Setting null clears it, after which equals
     * matches it only against another null.
     */
    private String mqCoatNodeXPath = "ESBEntry/MsgInfo/Msg";
    /**
     * This default row path is independent of the coat-node path, so changing one leaves the other
     * at its default.
     */
    private String mqDataNodesXPath = "msg/body/row";
    /**
     * The default version string is replaced by setMqSQLVersion without checking the new value
     * against any list.
     */
    private String mqSQLVersion = "ORA";
    /**
     * There is no default, so this stays null until set, and toString prints it as "null"; the
     * same holds for mqOrderNo.
     */
    private String mqChannel;
    private String mqOrderNo;

    public String getMqCoatNodeXPath() {
        return this.mqCoatNodeXPath;
    }

    public String getMqDataNodesXPath() {
        return this.mqDataNodesXPath;
    }

    public String getMqSQLVersion() {
        return this.mqSQLVersion;
    }

    public String getMqChannel() {
        return this.mqChannel;
    }

    public String getMqOrderNo() {
        return this.mqOrderNo;
    }

    public MQInterfaceInfoConfigDto setMqCoatNodeXPath(final String mqCoatNodeXPathParam) {
        // Returning the MQ type lets MQ setters chain together, while calling a base setter in the
        // chain returns the base type.
        this.mqCoatNodeXPath = mqCoatNodeXPathParam;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqDataNodesXPath(final String mqDataNodesXPath) {
        this.mqDataNodesXPath = mqDataNodesXPath;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqSQLVersion(final String sqlVersion) {
        this.mqSQLVersion = sqlVersion;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqChannel(final String mqChannelParam) {
        this.mqChannel = mqChannelParam;
        return this;
    }

    public MQInterfaceInfoConfigDto setMqOrderNo(final String mqOrderNoParam) {
        this.mqOrderNo = mqOrderNoParam;
        return this;
    }

    @Override
    public String toString() {
        return "MQInterfaceInfoConfigDto(super=" + super.toString() + ", mqCoatNodeXPath=" + this.getMqCoatNodeXPath() + ", mqDataNodesXPath=" + this.getMqDataNodesXPath() + ", mqSQLVersion=" + this.getMqSQLVersion() + ", mqChannel=" + this.getMqChannel() + ", mqOrderNo=" + this.getMqOrderNo() + ")";
    }

    /**
     * The comparison covers the base fields and the five MQ fields, with two nulls counting as
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof MQInterfaceInfoConfigDto)) {
            return false;
        } else {
            MQInterfaceInfoConfigDto other = (MQInterfaceInfoConfigDto) o;
            // The question goes to the other object, so a subclass of this class that overrides
            // canEqual makes both directions answer false.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                // For example, two objects built with only setInterfaceName("A") keep the three
                // defaults and a null channel and order number. Every check then passes and equals
                // returns true.
                Object this$mqCoatNodeXPath = this.getMqCoatNodeXPath();
                Object other$mqCoatNodeXPath = other.getMqCoatNodeXPath();
                if (this$mqCoatNodeXPath == null) {
                    if (other$mqCoatNodeXPath != null) {
                        return false;
                    }
                } else if (!this$mqCoatNodeXPath.equals(other$mqCoatNodeXPath)) {
                    return false;
                }

                Object this$mqDataNodesXPath = this.getMqDataNodesXPath();
                Object other$mqDataNodesXPath = other.getMqDataNodesXPath();
                if (this$mqDataNodesXPath == null) {
                    if (other$mqDataNodesXPath != null) {
                        return false;
                    }
                } else if (!this$mqDataNodesXPath.equals(other$mqDataNodesXPath)) {
                    return false;
                }

                Object this$mqSQLVersion = this.getMqSQLVersion();
                Object other$mqSQLVersion = other.getMqSQLVersion();
                if (this$mqSQLVersion == null) {
                    if (other$mqSQLVersion != null) {
                        return false;
                    }
                } else if (!this$mqSQLVersion.equals(other$mqSQLVersion)) {
                    return false;
                }

                Object this$mqChannel = this.getMqChannel();
                Object other$mqChannel = other.getMqChannel();
                if (this$mqChannel == null) {
                    if (other$mqChannel != null) {
                        return false;
                    }
                } else if (!this$mqChannel.equals(other$mqChannel)) {
                    return false;
                }

                Object this$mqOrderNo = this.getMqOrderNo();
                Object other$mqOrderNo = other.getMqOrderNo();
                if (this$mqOrderNo == null) {
                    if (other$mqOrderNo != null) {
                        return false;
                    }
                } else if (!this$mqOrderNo.equals(other$mqOrderNo)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    protected boolean canEqual(final Object other) {
        // This test is narrower than the parent's, so a plain InterfaceInfoConfigDto is never
        // equal to an MQ instance.
        return other instanceof MQInterfaceInfoConfigDto;
    }

    /**
     * This hash must cover the same fields as equals. It starts at the base fields' hash, multiplies
     * by 59 per field and uses 43 for null. With the default XPath and SQL-version strings set and
     * channel and order number null, the last two steps each add 43.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        Object $mqCoatNodeXPath = this.getMqCoatNodeXPath();
        result = result * 59 + ($mqCoatNodeXPath == null ? 43 : $mqCoatNodeXPath.hashCode());
        Object $mqDataNodesXPath = this.getMqDataNodesXPath();
        result = result * 59 + ($mqDataNodesXPath == null ? 43 : $mqDataNodesXPath.hashCode());
        Object $mqSQLVersion = this.getMqSQLVersion();
        result = result * 59 + ($mqSQLVersion == null ? 43 : $mqSQLVersion.hashCode());
        Object $mqChannel = this.getMqChannel();
        result = result * 59 + ($mqChannel == null ? 43 : $mqChannel.hashCode());
        Object $mqOrderNo = this.getMqOrderNo();
        result = result * 59 + ($mqOrderNo == null ? 43 : $mqOrderNo.hashCode());
        return result;
    }
}
