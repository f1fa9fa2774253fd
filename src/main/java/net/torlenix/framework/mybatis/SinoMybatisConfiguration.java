package net.torlenix.framework.mybatis;

import net.torlenix.framework.mybatis.page.MybatisPageInterceptor;
import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Mybatis配置: 扫描 net.torlenix 下的 Mapper 接口(带 @Mapper 注解或继承 {@link GenericMapper}), 注册分页拦截器
 */
@Configuration
@MapperScan(basePackages = "net.torlenix", annotationClass = Mapper.class, markerInterface = GenericMapper.class)
public class SinoMybatisConfiguration {

    /**
     * mybatis-spring-boot adds every Interceptor bean to the SqlSessionFactory.
     */
    @Bean
    public MybatisPageInterceptor mybatisPageInterceptor() {
        return new MybatisPageInterceptor();
    }
}
