/*
 * Configures Spring Security for a stateless web app. It sets up form login and logout under
 * /core/module/sys, remember-me tokens in place of sessions, a password encoder, a relaxed
 * firewall, response headers and URL access rules. A static block fills SinoFilterRegistry before
 * any configure call runs, and configure(HttpSecurity) later adds each registered filter to the
 * chain. Beans defined here are injected back into lazy fields, so the provider can be built from
 * them. An optional bean named customSecurityConfigure can add its own settings before the fixed
 * rules are appended.
 */
package net.torlenix.boot.security;

import java.util.Optional;
import java.util.function.Function;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.filter.ContextServletRequestFilter;
import net.torlenix.framework.security.filter.RefreshFilterSecurityInterceptor;
import net.torlenix.framework.security.service.DefaultTokenBasedRememberMeServices;
import net.torlenix.framework.security.service.DefaultUserDetailsService;
import net.torlenix.framework.security.support.AjaxAuthenticationFailureHandler;
import net.torlenix.framework.security.support.AjaxAuthenticationSuccessHandler;
import net.torlenix.framework.security.support.DefaultDaoAuthenticationProvider;
import net.torlenix.framework.security.support.Http401UnauthorizedEntryPoint;
import net.torlenix.framework.security.sso.SsoAuthenticatorRegistry;
import net.torlenix.framework.security.sso.TestLoginAuthenticator;
import net.torlenix.framework.spring.filter.SinoFilterConfig;
import net.torlenix.framework.spring.filter.SinoFilterRegistry;
import net.torlenix.framework.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.access.channel.ChannelProcessingFilter;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.authentication.RememberMeServices;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.firewall.HttpFirewall;
import org.springframework.security.web.firewall.StrictHttpFirewall;
import org.springframework.security.web.header.writers.XXssProtectionHeaderWriter;

@Configuration
@EnableWebSecurity
public class SinoSecurityConfiguration extends WebSecurityConfigurerAdapter {

    public static final String CUSTOM_SECURITY_CONFIGURE_FUNCTION_NAME = "customSecurityConfigure";
    public static final String LOGIN_ORG_ID_KEY = "orgId";
    public static final String LOGIN_ROLE_ID_KEY = "roleId";

    static {
        // register ContextServletRequestFilter to real first
        SinoFilterRegistry.INSTANCE.registerBefore(new ContextServletRequestFilter(), ChannelProcessingFilter.class);
        // Runs once when the class loads, before configure(HttpSecurity), so these entries are
        // already in the registry when it reads getConfigList.
        SinoFilterRegistry.INSTANCE.registerAfter(new RefreshFilterSecurityInterceptor(), FilterSecurityInterceptor.class);
        // checks the credentials of a user not yet signed in (login org/role pickers)
        SsoAuthenticatorRegistry.INSTANCE.register("testLogin", TestLoginAuthenticator.class);
    }

    /**
     * Source of the token validity and the header setting read below.
     */
    @Autowired
    Environment env;

    @Lazy
    @Autowired
    UserDetailsService userDetailsService;

    @Lazy
    @Autowired
    RememberMeServices rememberMeServices;

    @Lazy
    @Autowired
    PasswordEncoder passwordEncoder;

    @Lazy
    @Autowired
    AuthenticationProvider authenticationProvider;

    @Bean
    public UserDetailsService userDetailsService() {
        return new DefaultUserDetailsService();
    }

    @Bean
    public AuthenticationProvider authenticationProvider() {
        // Built from the lazy fields, which resolve to the userDetailsService bean and to
        // whichever PasswordEncoder bean is registered.
        DefaultDaoAuthenticationProvider authenticationProvider = new DefaultDaoAuthenticationProvider();
        // set UserDetailsService
        authenticationProvider.setUserDetailsService(userDetailsService);
        // set PasswordEncoder
        authenticationProvider.setPasswordEncoder(passwordEncoder);
        return authenticationProvider;
    }

    @Bean
    public RememberMeServices rememberMeServices() {
        // Inside a @Configuration class this call returns the singleton bean. The
        // RememberMeServices bean and the DefaultTokenBasedRememberMeServices fetched as logout
        // handler in init are therefore one object.
        return defaultTokenBasedRememberMeServices();
    }

    @Bean
    public DefaultTokenBasedRememberMeServices defaultTokenBasedRememberMeServices() {
        DefaultTokenBasedRememberMeServices rememberMeServices = new DefaultTokenBasedRememberMeServices();
        // When the property is absent the value falls back to 36000 seconds; a non-numeric value
        // makes Integer.parseInt throw while the bean is created.
        Optional.ofNullable(env.getProperty("sino.security.token-validity-seconds")) // 十小时
                .or(() -> Optional.of("36000"))
                .ifPresent(seconds -> rememberMeServices.setTokenValiditySeconds(Integer.parseInt(seconds)));
        return rememberMeServices;
    }

    /**
     * Login reads credentials from the request parameters id and pwd. Logout also passes through
     * the remember-me services as a logout handler and deletes the remember-me cookie and
     * JSESSIONID.
     */
    private void init(HttpSecurity http) throws Exception {
        // unauthorized handler
        http.exceptionHandling()
                .authenticationEntryPoint(ApplicationContextHelper.getBean(Http401UnauthorizedEntryPoint.class));
        // disable creating session
        http.sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS);
        // remember-me
        http.rememberMe()
            .rememberMeServices(rememberMeServices)
            .key("sino-remember-me");
        // form login
        http.formLogin()
            .loginPage("/")
            .loginProcessingUrl("/core/module/sys/login")
            .failureHandler(ApplicationContextHelper.getBean(AjaxAuthenticationFailureHandler.class))
            .successHandler(ApplicationContextHelper.getBean(AjaxAuthenticationSuccessHandler.class))
            .usernameParameter("id")
            .passwordParameter("pwd");
        // logout configurer
        http.logout()
            .logoutSuccessUrl("/")
            .logoutUrl("/core/module/sys/logout")
            .addLogoutHandler(ApplicationContextHelper.getBean(DefaultTokenBasedRememberMeServices.class))
            .logoutSuccessHandler(ApplicationContextHelper.getBean(LogoutSuccessHandler.class))
            .deleteCookies("security#rememberme", "JSESSIONID");
    }

    /**
     * Registered only when no other PasswordEncoder bean exists; stored passwords must then equal
     * EncryptUtils.MD5Encrypt of the raw text.
     */
    @Bean
    @ConditionalOnMissingBean(PasswordEncoder.class)
    public PasswordEncoder passwordEncoder() {
        return new PasswordEncoder() {
            @Override
            public String encode(CharSequence rawPassword) {
                // The cast means callers must pass a String as the CharSequence.
                return EncryptUtils.MD5Encrypt((String) rawPassword);
            }

            @Override
            public boolean matches(CharSequence rawPassword, String encodedPassword) {
                // A null raw password never matches. Otherwise the raw value is encoded again and
                // compared with equals, so a stored value produced by encode("secret") matches
                // only "secret".
                return rawPassword != null && encode(rawPassword).equals(encodedPassword);
            }
        };
    }

    @Bean
    public HttpFirewall allowUrlEncodedSlashHttpFirewall() {
        // StrictHttpFirewall rejects URL-encoded percent signs, encoded slashes and semicolons by
        // default; the three setters let such requests through.
        StrictHttpFirewall firewall = new StrictHttpFirewall();
        firewall.setAllowUrlEncodedPercent(true);
        firewall.setAllowUrlEncodedSlash(true);
        firewall.setAllowSemicolon(true);
        return firewall;
    }

    @Override
    public void configure(WebSecurity web) throws Exception {
        // Calls the bean method, which under the configuration proxy yields the firewall bean
        // itself.
        web.httpFirewall(allowUrlEncodedSlashHttpFirewall());
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // init HTTP property
        init(http);

        // custom security configurer
        if(getApplicationContext().containsBean(CUSTOM_SECURITY_CONFIGURE_FUNCTION_NAME)) {
            // The bean must be a Function taking HttpSecurity. Its return value is ignored, so it
            // has to change http in place. Running it before the fixed rules lets its URL rules
            // match first.
            Function<HttpSecurity, HttpSecurity> function = (Function<HttpSecurity, HttpSecurity>) getApplicationContext().getBean(CUSTOM_SECURITY_CONFIGURE_FUNCTION_NAME);
            function.apply(http);
        }

        // disable CSRF
        http.csrf().disable();
        // frame options: same origin when sino.security.headers.xss is on, disabled otherwise
        if(env.getProperty("sino.security.headers.xss", Boolean.class)) {
            http.headers().frameOptions().sameOrigin().addHeaderWriter(new XXssProtectionHeaderWriter());
        } else {
            http.headers().frameOptions().disable().addHeaderWriter(new XXssProtectionHeaderWriter());
        }

        // Adds every entry registered so far, including the two from the static block; an entry
        // whose position is none of AFTER, BEFORE or AT is skipped.
        SinoFilterRegistry.INSTANCE.getConfigList().forEach(c -> {
            if(SinoFilterConfig.FilterPos.AFTER.equals(c.getFilterPos())) {
                http.addFilterAfter(c.getFilter(), c.getFilterClass());
            } else if(SinoFilterConfig.FilterPos.BEFORE.equals(c.getFilterPos())) {
                http.addFilterBefore(c.getFilter(), c.getFilterClass());
            } else if(SinoFilterConfig.FilterPos.AT.equals(c.getFilterPos())) {
                http.addFilterAt(c.getFilter(), c.getFilterClass());
            }
        });

        // url deny auth
        http.authorizeRequests()
            .antMatchers("/**/*.md", "/**/*.sql", "/**/*.jar", "/**/*.jsp", "/**/*.asp", "/**/*.aspx", "/**/*.php", "/**/*.py")
            .denyAll();

        // url permit all auth
        http.authorizeRequests()
            .antMatchers("/secure/core/module/mdm/user-permissions/login-org/queries/post-selectable",
                         "/secure/core/module/mdm/user-permissions/login-role/queries/post-selectable",
                         "/*", "/static/**", "/open/**", "/files/open/**", "/core/module/sys/login")
            .permitAll();

        // url authenticated auth
        http.authorizeRequests()
            .antMatchers("/module/index/workspaces/**",
                         "/core/module/sys/logins/account",
                         "/core/module/sys/logout",
                         "/core/module/item/files",
                         "/secure/**")
            .authenticated();
    }

}
