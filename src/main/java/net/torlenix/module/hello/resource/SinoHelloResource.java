/*
 * Declares a POST endpoint at /hello-world/queries whose default body returns a fixed greeting
 * string that implementations may override.
 */
package net.torlenix.module.hello.resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/hello-world")
public interface SinoHelloResource {

	@RequestMapping(value = "/queries", method = RequestMethod.POST)
	default String selectPagination() {
		return "Hello SinoTest";
	}
}
