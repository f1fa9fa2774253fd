/*
 * Service contract behind the password resource. Five of its methods each back one endpoint, and
 * validUserAndEmail is not called by CoreUserPasswordResourceImpl.
 */
package net.torlenix.module.mdm.login.service;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;

public interface CoreUserPasswordService {

    void sendEmail(String userId, String email);

    void validUrl(String userId,String key);

    /**
     * The wrapper carries one user record with its id and its new password.
     */
    void resetPassword(RestJsonWrapperBean wrapper);

    String validUserAndEmail(String userId, String email);

    String validateUserPassword(String userId, RestJsonWrapperBean wrapper);

    CorePasswordPolicyBean selectPasswordPolicyByUserId(String userId);

}
