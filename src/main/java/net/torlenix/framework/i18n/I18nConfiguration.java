package net.torlenix.framework.i18n;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 国际化配置
 * <p>
 * The program ships no message files, so Spring Boot sets up no MessageSource of its own; this one
 * answers each key with the key itself when spring.messages.use-code-as-default-message is on.
 * </p>
 */
@Configuration
public class I18nConfiguration {

    @Bean
    public MessageSource messageSource(@Value("${spring.messages.use-code-as-default-message:true}") boolean useCodeAsDefaultMessage) {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setUseCodeAsDefaultMessage(useCodeAsDefaultMessage);
        return messageSource;
    }
}
