/*
 * Blocks deletion of password policies that roles still use. It expects a RestJsonWrapperBean as
 * the first argument, collects the ids of the submitted policies, finds roles whose
 * PASSWORDPOLICYID matches any of them, and reports a constraint violation if it finds one.
 */
package net.torlenix.module.sys.password.validator;

import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.data.DataValidator;
import net.torlenix.module.sys.password.bean.CorePasswordPolicyBean;
import net.torlenix.module.sys.role.bean.CoreRoleBean;
import net.torlenix.module.sys.role.service.CoreRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class CorePasswordPolicyDeleteValidator implements DataValidator {

    @Autowired
    @Lazy
    private CoreRoleService coreRoleService;

    @Override
    public boolean doValid(Object... args) {

        RestJsonWrapperBean wrapper = (RestJsonWrapperBean) args[0];

        List<Long> idList = wrapper.parse(CorePasswordPolicyBean.class).stream().map(e -> e.getId()).collect(Collectors.toList());

        List<CoreRoleBean> coreRoleList = coreRoleService.getDao().selectListByOneColumnValues(idList, "PASSWORDPOLICYID");

        boolean validFlag = true;

        // One matching role fails the whole batch: deleting policies 1 and 2 fails if any role
        // uses 2.
        if (!coreRoleList.isEmpty()) {

            this.addConstraintViolation("CORE.MODULE.SYS.PASSWORDS.VALIDATTION.CAN_NOT_DELETE");
            validFlag = false;
        }

        return validFlag;
    }
}
