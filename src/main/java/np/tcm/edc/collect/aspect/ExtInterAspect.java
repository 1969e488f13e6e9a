package np.tcm.edc.collect.aspect;

import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.core.container.DbConfigContainer;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

/**
 * Binds the configuration of the @ExtInter sync type for the call, then puts back the binding the
 * thread had before, so a job called inside another keeps the outer one's configuration after.
 */
@Aspect
@Component
public class ExtInterAspect {

    @Around("@annotation(extInter)")
    public Object bind(ProceedingJoinPoint joinPoint, ExtInter extInter) throws Throwable {
        // Saved before binding. It may be null on a thread with no binding, and the finally puts
        // that null back as is.
        String previous = DbConfigContainer.getSynType();
        DbConfigContainer.set(extInter.synType().name());
        try {
            return joinPoint.proceed();
        } finally {
            // Runs when the job throws too, so the thread never keeps this method's sync type
            // after the call.
            DbConfigContainer.set(previous);
        }
    }
}
