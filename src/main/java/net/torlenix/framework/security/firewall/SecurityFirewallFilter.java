package net.torlenix.framework.security.firewall;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.security.exception.FirewallDeniedException;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@WebFilter
@Component
public class SecurityFirewallFilter implements Filter {

    /**
     * The split does not trim entries, so spaces around commas become part of a host. An empty
     * property splits into one empty element, which is why the emptiness test below checks for a
     * single blank entry.
     */
    @Value("#{'${sino.security.access-host-list}'.split(',')}")
    private List<String> accessHostList;

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The host check runs first; if it throws, the referer check and chain.doFilter are never
        // reached.
        if (!isAccessHostListEmpty()) {
            this.hostHeaderFirewall(request);
            this.csrfFirewall(request);
        }
        chain.doFilter(request, response);
    }

    private void hostHeaderFirewall(ServletRequest request) {
        String host = ((HttpServletRequest) request).getHeader("host");
        // A missing or blank Host header is let through; only a present value is compared.
        if (!StringUtils.isBlank(host) && !isAccessableHost(host)) {
            throw new FirewallDeniedException();
        }
    }

    private void csrfFirewall(ServletRequest request) {
        String referer = ((HttpServletRequest) request).getHeader("referer");
        // Requests without a Referer, such as typed-in URLs, pass; only a present Referer is
        // checked.
        if (!StringUtils.isBlank(referer) && !isAcccessableReferer(referer)) {
            throw new FirewallDeniedException();
        }
    }

    private boolean isAccessHostListEmpty() {
        if (this.accessHostList == null || this.accessHostList.isEmpty()) {
            return true;
        }
        if (this.accessHostList.size() == 1 && StringUtils.isBlank(this.accessHostList.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * Example: the entry "h:80" accepts Host "h", and the entry "h" accepts Host "h:80"; "h:8080"
     * needs an exact entry.
     */
    private boolean isAccessableHost(String host) {
        for (String accessHost : this.accessHostList) {
            if (accessHost.equals(host)) {
                return true;
            }
            if (StringUtils.endsWith(accessHost, ":80") && StringUtils.removeEnd(accessHost, ":80").equals(host)) {
                return true;
            }
            if (StringUtils.endsWith(host, ":80") && accessHost.equals(StringUtils.removeEnd(host, ":80"))) {
                return true;
            }
        }

        return false;
    }

    private boolean isAcccessableReferer(String referer) {

        for (String accessHost : this.accessHostList) {
            if (StringUtils.startsWithIgnoreCase(referer, "http://" + accessHost + "/") || StringUtils.startsWithIgnoreCase(referer, "https://" + accessHost + "/")) {
                return true;
            }
            if (StringUtils.endsWith(accessHost, ":80")) {
                String noPortHost = StringUtils.removeEnd(accessHost, ":80");
                if (StringUtils.startsWithIgnoreCase(referer, "http://" + noPortHost + "/") || StringUtils.startsWithIgnoreCase(referer, "https://" + noPortHost + "/")) {
                    return true;
                }
            }
            // An entry without any port also accepts a referer that spells out ":80/", for either
            // scheme.
            if (!StringUtils.contains(accessHost, ":")) {
                if (StringUtils.startsWithIgnoreCase(referer, "http://" + accessHost + ":80/") || StringUtils.startsWithIgnoreCase(referer, "https://" + accessHost + ":80/")) {
                    return true;
                }
            }
        }
        return false;
    }

}
