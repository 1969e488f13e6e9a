package np.tcm.edc.support;

import np.tcm.edc.collect.annotation.OpenAuth;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test handlers: one that asks for the open-auth signature, one that does not.
 */
@RestController
public class OpenAuthProbeController {

    @OpenAuth
    @GetMapping("/tcm-edc/test/openAuth/signed")
    public String signed() {
        return "signed";
    }

    @GetMapping("/tcm-edc/test/openAuth/open")
    public String open() {
        return "open";
    }
}
