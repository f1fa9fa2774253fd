/*
 * Contract for checking a username and raw password against an external source.
 */
package net.torlenix.framework.security.sso;

import net.torlenix.framework.security.bean.LoginUser;

public interface RemoteAuthenticator {

    LoginUser authenticate(String username, String rawPassword);

}
