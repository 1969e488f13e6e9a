/*
 * Describes an interface with three plain Strings that have no defaults: a name, a type and a
 * flag-like value. The MQ and REST subclasses call this equals and hashCode through super, so
 * these three fields take part in every subclass comparison. equals asks the other object's
 * canEqual, which lets a subclass narrow equality without breaking symmetry.
 */
package np.tcm.edc.core.dto.interfaceInfo;

public class InterfaceInfoConfigDto {
    private String interfaceName;
    private String interfaceType;
    /**
     * This is kept as a String rather than a boolean, so any text or null can be stored, and
     * nothing here interprets it.
     */
    private String xmlDataIsValueInAttr;

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public String getInterfaceType() {
        return this.interfaceType;
    }

    public String getXmlDataIsValueInAttr() {
        return this.xmlDataIsValueInAttr;
    }

    /**
     * The setter returns the base type, so on a subclass instance a later subclass-only setter in
     * the same chain needs a cast. Chain the subclass setters first.
     */
    public InterfaceInfoConfigDto setInterfaceName(final String interfaceNameParam) {
        this.interfaceName = interfaceNameParam;
        return this;
    }

    public InterfaceInfoConfigDto setInterfaceType(final String interfaceTypeParam) {
        this.interfaceType = interfaceTypeParam;
        return this;
    }

    public InterfaceInfoConfigDto setXmlDataIsValueInAttr(final String xmlDataIsValueInAttr) {
        this.xmlDataIsValueInAttr = xmlDataIsValueInAttr;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof InterfaceInfoConfigDto)) {
            return false;
        } else {
            InterfaceInfoConfigDto other = (InterfaceInfoConfigDto) o;
            // For example, base.equals(mqInstance) passes the instanceof test. The MQ instance's
            // canEqual then sees a base object and answers false, so the result is false, matching
            // mqInstance.equals(base).
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$interfaceName = this.getInterfaceName();
                Object other$interfaceName = other.getInterfaceName();
                if (this$interfaceName == null) {
                    if (other$interfaceName != null) {
                        return false;
                    }
                } else if (!this$interfaceName.equals(other$interfaceName)) {
                    return false;
                }

                Object this$interfaceType = this.getInterfaceType();
                Object other$interfaceType = other.getInterfaceType();
                if (this$interfaceType == null) {
                    if (other$interfaceType != null) {
                        return false;
                    }
                } else if (!this$interfaceType.equals(other$interfaceType)) {
                    return false;
                }

                Object this$xmlDataIsValueInAttr = this.getXmlDataIsValueInAttr();
                Object other$xmlDataIsValueInAttr = other.getXmlDataIsValueInAttr();
                if (this$xmlDataIsValueInAttr == null) {
                    if (other$xmlDataIsValueInAttr != null) {
                        return false;
                    }
                } else if (!this$xmlDataIsValueInAttr.equals(other$xmlDataIsValueInAttr)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Subclasses override this. Without that override, a subclass with extra fields would compare
     * equal to a base object holding the same three values.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof InterfaceInfoConfigDto;
    }

    @Override
    public int hashCode() {
        // With all three fields null, the steps give 1*59+43 = 102, then 102*59+43 = 6061, then
        // 6061*59+43 = 357642.
        int result = 1;
        Object $interfaceName = this.getInterfaceName();
        result = result * 59 + ($interfaceName == null ? 43 : $interfaceName.hashCode());
        Object $interfaceType = this.getInterfaceType();
        result = result * 59 + ($interfaceType == null ? 43 : $interfaceType.hashCode());
        Object $xmlDataIsValueInAttr = this.getXmlDataIsValueInAttr();
        result = result * 59 + ($xmlDataIsValueInAttr == null ? 43 : $xmlDataIsValueInAttr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "InterfaceInfoConfigDto(interfaceName=" + this.getInterfaceName() + ", interfaceType=" + this.getInterfaceType() + ", xmlDataIsValueInAttr=" + this.getXmlDataIsValueInAttr() + ")";
    }
}
