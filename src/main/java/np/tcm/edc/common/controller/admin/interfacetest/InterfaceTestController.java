/*
 * Exposes two admin endpoints under /tcm-edc/interfaceTest: one passes a TestRequest to
 * InterfaceTestManager and returns its TestFeedback, the other reports the server's working
 * directory.
 */
package np.tcm.edc.common.controller.admin.interfacetest;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.tcm.edc.common.controller.admin.interfacetest.vo.TestFeedback;
import np.tcm.edc.common.controller.admin.interfacetest.vo.TestRequest;
import np.tcm.edc.common.service.interfacetest.InterfaceTestManager;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "第三方接口测试")
@RestController
@RequestMapping("/tcm-edc/interfaceTest")
@Validated
public class InterfaceTestController {
	
	@Resource
	private InterfaceTestManager interfaceTestManager;
	
	/**
	 * Delegates entirely to the manager; any exception it throws passes through unchanged.
	 */
	@PostMapping("/interface/test")
	@Operation(summary = "接口测试")
	public TestFeedback getInterfaceTestFeedBack( @RequestBody TestRequest request ) throws Exception{
		return interfaceTestManager.getInterfaceTestFeedBack(request);
	}
	
	/**
	 * Despite its path, this reads no configuration: it returns the JVM's user.dir system
	 * property, the directory the process was started in.
	 */
	@GetMapping("/mq4xConf/test")
	@Operation(summary = "mq4xConf 测试")
	public String testMq4xConf() {
		return System.getProperty("user.dir");
	}

}
