/*
 * Spring MVC configuration that turns the bound RestfulResolverProperties into a
 * RestfulResolverDefinition bean and registers three custom controller argument resolvers.
 */
package net.torlenix.framework.restful.property;

import java.util.List;

import net.torlenix.framework.restful.resolver.feign.ToRestJsonFeignResolver;
import net.torlenix.framework.restful.resolver.string.ToJsonStringResolver;
import net.torlenix.framework.restful.resolver.wrapper.ToRestJsonWrapperResolver;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * RestJSON解析器配置类
 *
 */
@Configuration
public class RestfulResolverConfiguration implements WebMvcConfigurer {

    @Bean
    public RestfulResolverDefinition restfulResolverDefinition(RestfulResolverProperties properties) {
        // Building this bean is what copies the configured flag into the static field read through
        // RestfulResolverDefinition.isRestJsonWrapperEnable().
        return new RestfulResolverDefinition(properties.isRestJsonWrapperEnable());
    }

    /**
     * 注册控制层参数解析器: RestJsonWrapperBean、@Json String、@FeignRequestParam
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // These are added in this order, so when more than one supports a parameter, the earlier
        // one in this list is asked first.
        resolvers.add(new ToRestJsonWrapperResolver());
        resolvers.add(new ToJsonStringResolver());
        resolvers.add(new ToRestJsonFeignResolver());
    }
}
