/*
 * Gives static callers access to Spring's MessageSource for localized messages, and turns a Locale
 * into a lowercase language tag.
 */
package net.torlenix.framework.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.torlenix.framework.utils.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class I18nHelper {

    private static MessageSource messageSource;

    /**
     * Spring calls this on the component instance and it fills the static field, so getMessage
     * works only after this bean has been created.
     */
    @Autowired
    public void setMessageSource(MessageSource messageSource) {
        I18nHelper.messageSource = messageSource;
    }

    /**
     * 根据国别化标签的KEY值，查找对应的语言VALUE
     * 
     * @param key    国别化标签KEY
     * @param args   可选项，动态参数
     * @return
     */
    public static String getMessage(String key, String... args) {
        // A blank key returns an empty string without touching the MessageSource; any other key is
        // resolved for the current thread's locale.
        return StringUtils.isBlank(key) ? "" : messageSource.getMessage(key, args, LocaleContextHolder.getLocale());
    }

    /**
     * 根据 Locale 获取对应的字符串
     * @param locale
     * @return
     */
    public static String getLang(Locale locale) {
        // Example: language zh with country CN gives "zh-cn"; with no country it gives just "zh".
        StringBuilder sb = new StringBuilder(locale.getLanguage().toLowerCase());
        if (!StringUtils.isEmpty(locale.getCountry())) {
            sb.append("-").append(locale.getCountry().toLowerCase());
        }
        return sb.toString();
    }

    /**
     * 可以定义不同语言信息表
     *
     * @return
     */
    public Map<String, String> i18nMap(){
        Map<String, String> langMap = new HashMap<>();

        return langMap;
    }
}
