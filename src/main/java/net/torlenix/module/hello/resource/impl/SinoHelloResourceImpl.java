/*
 * Spring REST controller that overrides the hello endpoint. It runs the hello mapper's condition
 * query with an empty parameter object and writes the result's string form as the response body.
 */
package net.torlenix.module.hello.resource.impl;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.module.hello.mapper.SinoHelloMapper;
import net.torlenix.module.hello.resource.SinoHelloResource;
import net.torlenix.module.hello.service.SinoHelloService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SinoHelloResourceImpl implements SinoHelloResource {

	@Autowired
	SinoHelloService helloService;

	@Autowired
	SinoHelloMapper helloMapper;

	@Override
	public String selectPagination() {
		
		// A new MapperParameter sets no conditions, so what comes back depends only on the
		// mapper's own query; toString on the result becomes the response text.
		return helloMapper.selectByCondition(new MapperParameter()).toString();
	}
}
