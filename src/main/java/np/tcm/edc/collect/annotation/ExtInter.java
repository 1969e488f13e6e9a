package np.tcm.edc.collect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import np.tcm.edc.enums.InfoSynType;

/**
 * Runs the annotated method under the configuration of synType, bound through DbConfigContainer.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtInter {

    /**
     * Bound by its name(), so renaming a constant changes the value the aspect binds for every
     * annotated method.
     */
    InfoSynType synType();
}
