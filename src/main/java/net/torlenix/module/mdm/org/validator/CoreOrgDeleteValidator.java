package net.torlenix.module.mdm.org.validator;

import java.util.List;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.validator.permission.PermissionValidator;
import net.torlenix.module.mdm.org.dao.CoreOrgDao;
import net.torlenix.module.mdm.org.service.CoreOrgService;
import net.torlenix.module.mdm.org.service.CoreOrgUserService;
import net.torlenix.module.mdm.user.service.CoreUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Refuses to delete orgs that are still in use: an org with a child org that is not deleted along
 * with it, with member links in T_CORE_ORG_USER, or that is the home org (ORGID) of a user.
 */
@Repository
public class CoreOrgDeleteValidator implements PermissionValidator {

    @Autowired
    @Lazy
    private CoreOrgService orgService;

    @Autowired
    @Lazy
    private CoreOrgUserService orgUserService;

    @Autowired
    @Lazy
    private CoreUserService userService;

    /**
     * param is the request wrapper whose rows are the orgs to delete.
     */
    @Override
    public boolean doValid(String table, String category, Object param) {
        List<String> idList = ((RestJsonWrapperBean) param).parseId(String.class);

        if (idList.isEmpty()) {
            return true;
        }

        CoreOrgDao orgDao = orgService.getDao();
        boolean childFlag = orgDao.selectDescendantIdList(idList).stream().anyMatch(i -> !idList.contains(i));
        if (childFlag) {
            this.addConstraintViolation("CORE.MODULE.MDM.ORGS.VALIDATION.CAN_NOT_DELETE_WITH_CHILD");
            return false;
        }

        boolean memberFlag = !orgUserService.getDao().selectListByOneColumnValues(idList, "ORGID").isEmpty()
                || !userService.getDao().selectListByOneColumnValues(idList, "ORGID").isEmpty();
        if (memberFlag) {
            this.addConstraintViolation("CORE.MODULE.MDM.ORGS.VALIDATION.CAN_NOT_DELETE_WITH_USER");
            return false;
        }

        return true;
    }

}
