package net.torlenix.framework.restful.property;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RestJSON解析器配置类
 *
 */
@Configuration
public class RestfulResolverConfiguration {

    /**
     * Building this bean copies the property into a static flag that every caller then reads.
     */
    @Bean
    public RestfulResolverDefinition restfulResolverDefinition(RestfulResolverProperties properties) {
        return new RestfulResolverDefinition(properties.isRestJsonWrapperEnable());
    }
}
