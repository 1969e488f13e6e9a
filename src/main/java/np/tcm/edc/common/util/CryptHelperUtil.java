package np.tcm.edc.common.util;

import cn.hutool.crypto.digest.BCrypt;

/**
 * BCrypt hashing of the open-auth signature.
 */
public class CryptHelperUtil {

    /**
     * The BCrypt hash of plain with the given salt, or null when the salt is not a BCrypt salt.
     */
    public static String hashpw(String plain, String salt) {
        try {
            return BCrypt.hashpw(plain, salt);
        } catch (IllegalArgumentException e) {
            // A malformed salt yields null instead of an exception, so compare the result with a
            // null-safe equals.
            return null;
        }
    }
}
