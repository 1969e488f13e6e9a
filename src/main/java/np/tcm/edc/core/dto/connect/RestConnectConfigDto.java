/*
 * Holds REST connection settings (a URL, two timeout values, a certificate path and its password)
 * on top of the fields kept by ConnectConfigDto. Each setter stores the value as given and returns
 * the same instance, so settings can be chained in one expression. equals, canEqual and hashCode
 * work as a set. equals first asks the other object's canEqual, then the parent's equals, then
 * compares the five fields here. hashCode folds the same five fields onto the parent's hash, so
 * equal objects hash alike.
 */
package np.tcm.edc.core.dto.connect;

public class RestConnectConfigDto extends ConnectConfigDto {
    private String restUrl;
    /**
     * This default is kept until setRestConnectionTimeout is called, and that setter accepts any
     * int, including zero or a negative value, without checking.
     */
    private int restConnectionTimeout = 5000;
    /**
     * This default is likewise replaced without any range check.
     */
    private int restReadTimeout = 10000;
    private String restCertPath;
    private String restCertPassword;

    public String getRestUrl() {
        return this.restUrl;
    }

    public int getRestConnectionTimeout() {
        return this.restConnectionTimeout;
    }

    public int getRestReadTimeout() {
        return this.restReadTimeout;
    }

    public String getRestCertPath() {
        return this.restCertPath;
    }

    public String getRestCertPassword() {
        return this.restCertPassword;
    }

    /**
     * Nothing is validated here, so null or an empty string is stored as is, and equals treats two
     * null URLs as equal.
     */
    public RestConnectConfigDto setRestUrl(final String restUrl) {
        this.restUrl = restUrl;
        return this;
    }

    public RestConnectConfigDto setRestConnectionTimeout(final int restConnectionTimeout) {
        this.restConnectionTimeout = restConnectionTimeout;
        return this;
    }

    public RestConnectConfigDto setRestReadTimeout(final int restReadTimeout) {
        this.restReadTimeout = restReadTimeout;
        return this;
    }

    public RestConnectConfigDto setRestCertPath(final String restCertPath) {
        this.restCertPath = restCertPath;
        return this;
    }

    public RestConnectConfigDto setRestCertPassword(final String restCertPassword) {
        this.restCertPassword = restCertPassword;
        return this;
    }

    @Override
    public String toString() {
        return "RestConnectConfigDto(super=" + super.toString() + ", restUrl=" + this.getRestUrl()
                + ", restConnectionTimeout="
                + this.getRestConnectionTimeout() + ", restReadTimeout=" + this.getRestReadTimeout()
                + ", restCertPath="
                + this.getRestCertPath() + ", restCertPassword=" + this.getRestCertPassword() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RestConnectConfigDto)) {
            return false;
        } else {
            RestConnectConfigDto other = (RestConnectConfigDto) o;
            // The question goes to the other object so that equality stays symmetric when a
            // subclass overrides canEqual. A subclass instance answers false for a plain
            // RestConnectConfigDto, so neither side reports equal.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else if (this.getRestConnectionTimeout() != other.getRestConnectionTimeout()) {
                return false;
            } else if (this.getRestReadTimeout() != other.getRestReadTimeout()) {
                return false;
            } else {
                Object this$restUrl = this.getRestUrl();
                Object other$restUrl = other.getRestUrl();
                if (this$restUrl == null) {
                    if (other$restUrl != null) {
                        return false;
                    }
                } else if (!this$restUrl.equals(other$restUrl)) {
                    return false;
                }

                Object this$restCertPath = this.getRestCertPath();
                Object other$restCertPath = other.getRestCertPath();
                if (this$restCertPath == null) {
                    if (other$restCertPath != null) {
                        return false;
                    }
                } else if (!this$restCertPath.equals(other$restCertPath)) {
                    return false;
                }

                Object this$restCertPassword = this.getRestCertPassword();
                Object other$restCertPassword = other.getRestCertPassword();
                if (this$restCertPassword == null) {
                    if (other$restCertPassword != null) {
                        return false;
                    }
                } else if (!this$restCertPassword.equals(other$restCertPassword)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof RestConnectConfigDto;
    }

    @Override
    public int hashCode() {
        // Starting from the parent's hash keeps the parent's fields in the result. Each later step
        // multiplies by 59 and adds the field's part, with 43 standing for null. Int arithmetic
        // wraps silently on overflow, so large values never throw.
        int result = super.hashCode();
        result = result * 59 + this.getRestConnectionTimeout();
        result = result * 59 + this.getRestReadTimeout();
        Object $restUrl = this.getRestUrl();
        result = result * 59 + ($restUrl == null ? 43 : $restUrl.hashCode());
        Object $restCertPath = this.getRestCertPath();
        result = result * 59 + ($restCertPath == null ? 43 : $restCertPath.hashCode());
        Object $restCertPassword = this.getRestCertPassword();
        result = result * 59 + ($restCertPassword == null ? 43 : $restCertPassword.hashCode());
        return result;
    }
}
