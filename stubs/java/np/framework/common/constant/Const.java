// Stand-in for the maker's framework: see the class comment and the README.
package np.framework.common.constant;

import java.util.Date;

/**
 * Stand-in for the framework's constants.
 */
public class Const {

    /** The time this class was loaded, used as "now". */
    public static final Date D_NOW = new Date();
}
