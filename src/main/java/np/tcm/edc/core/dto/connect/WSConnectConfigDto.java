/*
 * Holds web-service connection settings, an address and two timeout values, on top of
 * ConnectConfigDto's fields, with chaining setters that return this. equals checks the other
 * side's canEqual, then the parent's equals, then the two timeouts and the address. hashCode folds
 * those same three fields onto the parent's hash, so the two methods stay consistent.
 */
package np.tcm.edc.core.dto.connect;

public class WSConnectConfigDto extends ConnectConfigDto {
    private String webServiceAddress;
    /**
     * This default stays until replaced, and setWebServiceConnectionTimeout accepts any int
     * without a range check.
     */
    private int webServiceConnectionTimeout = 5000;
    private int webServiceReadTimeout = 10000;

    public String getWebServiceAddress() {
        return this.webServiceAddress;
    }

    public int getWebServiceConnectionTimeout() {
        return this.webServiceConnectionTimeout;
    }

    public int getWebServiceReadTimeout() {
        return this.webServiceReadTimeout;
    }

    /**
     * The address is stored without checks, and a null address compares equal only to another null
     * address.
     */
    public WSConnectConfigDto setWebServiceAddress(final String webServiceAddress) {
        this.webServiceAddress = webServiceAddress;
        return this;
    }

    public WSConnectConfigDto setWebServiceConnectionTimeout(final int webServiceConnectionTimeout) {
        this.webServiceConnectionTimeout = webServiceConnectionTimeout;
        return this;
    }

    public WSConnectConfigDto setWebServiceReadTimeout(final int webServiceReadTimeout) {
        this.webServiceReadTimeout = webServiceReadTimeout;
        return this;
    }

    @Override
    public String toString() {
        return "WSConnectConfigDto(super=" + super.toString() + ", webServiceAddress=" + this.getWebServiceAddress()
                + ", webServiceConnectionTimeout=" + this.getWebServiceConnectionTimeout()
                + ", webServiceReadTimeout=" + this.getWebServiceReadTimeout() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof WSConnectConfigDto)) {
            return false;
        } else {
            WSConnectConfigDto other = (WSConnectConfigDto) o;
            // The check runs on the other object, so a subclass that overrides canEqual refuses
            // the match in both directions and equals stays symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else if (this.getWebServiceConnectionTimeout() != other.getWebServiceConnectionTimeout()) {
                return false;
            } else if (this.getWebServiceReadTimeout() != other.getWebServiceReadTimeout()) {
                return false;
            } else {
                Object this$webServiceAddress = this.getWebServiceAddress();
                Object other$webServiceAddress = other.getWebServiceAddress();
                if (this$webServiceAddress == null) {
                    if (other$webServiceAddress != null) {
                        return false;
                    }
                } else if (!this$webServiceAddress.equals(other$webServiceAddress)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof WSConnectConfigDto;
    }

    @Override
    public int hashCode() {
        // Each field step is result * 59 plus that field's part, with 43 for a null address. The
        // two int timeouts go in directly as their values, so equal timeouts always contribute
        // equally.
        int result = super.hashCode();
        result = result * 59 + this.getWebServiceConnectionTimeout();
        result = result * 59 + this.getWebServiceReadTimeout();
        Object $webServiceAddress = this.getWebServiceAddress();
        result = result * 59 + ($webServiceAddress == null ? 43 : $webServiceAddress.hashCode());
        return result;
    }
}
