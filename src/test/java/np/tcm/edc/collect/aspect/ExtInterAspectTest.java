/*
 * Checks that ExtInterAspect binds each annotated method's sync type to DbConfigContainer for the
 * call. A nested call runs under its own type, then the outer type comes back, and nothing stays
 * bound afterwards.
 */
package np.tcm.edc.collect.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import np.tcm.edc.collect.annotation.ExtInter;
import np.tcm.edc.core.container.DbConfigContainer;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.support.RestoresGlobalConfig;
import np.tcm.edc.enums.InfoSynType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

@ExtendWith(RestoresGlobalConfig.class)
class ExtInterAspectTest {

    public static class Jobs {
        final List<String> seen = new ArrayList<>();
        /**
         * Calls made through the proxy pass the aspect; a plain this.inner() would skip it and
         * still record PATIENT_EMR.
         */
        Jobs self;

        @ExtInter(synType = InfoSynType.PATIENT_EMR)
        public void outer() {
            seen.add(DbConfigContainer.getSynType());
            self.inner();
            seen.add(DbConfigContainer.getSynType());
        }

        @ExtInter(synType = InfoSynType.PRESCRIPTION_LIB)
        public void inner() {
            seen.add(DbConfigContainer.getSynType());
        }
    }

    @Test
    void aNestedCallRunsUnderItsOwnTypeAndThenRestoresTheOuterOne() {
        // DbConfigContainer.set looks types up in GlobalConfig, so without these entries the
        // container would hold null and record null.
        for (String type : List.of("PATIENT_EMR", "PRESCRIPTION_LIB")) {
            DbConfigDto dto = new DbConfigDto();
            dto.setSynType(type);
            GlobalConfig.getInst().dbConfigDtoMap.put(type, dto);
        }
        Jobs target = new Jobs();
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        // A class proxy is needed because the proxy is used as a Jobs.
        factory.setProxyTargetClass(true);
        factory.addAspect(new ExtInterAspect());
        Jobs proxy = factory.getProxy();
        target.self = proxy;

        proxy.outer();

        assertEquals(List.of("PATIENT_EMR", "PRESCRIPTION_LIB", "PATIENT_EMR"), target.seen);
        // Once outer returns, no configuration is left on the thread.
        assertNull(DbConfigContainer.get());
    }
}
