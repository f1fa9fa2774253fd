/*
 * Decides whether a record may be accessed by walking up a chain of tables. For each table it
 * loads that table's permission settings for the category. When availability checking is on, it
 * calls a configured boolean method on a Spring bean, passing the current id. It then asks
 * CoreTableService for the parent table and turns the id into the parent row's id, repeating until
 * no parent is found. A failed check returns false at once after recording a violation message
 * key.
 */
package net.torlenix.framework.validator.permission.support;

import java.io.Serializable;
import java.lang.reflect.Method;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.framework.validator.permission.PermissionValidator;
import net.torlenix.module.sys.metadata.bean.CoreTableHierarchyBean;
import net.torlenix.module.sys.metadata.bean.CoreTablePermissionBean;
import net.torlenix.module.sys.metadata.service.CoreTableService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 通过是否可用字段进行验证
 */
@Repository
public class DefaultAvailablePermissionValidator implements PermissionValidator {

    /**
     * Source of permission settings, parent-table links and parent-row ids for every step of the
     * walk.
     */
    @Autowired
    private CoreTableService tableService;

    /**
     * Returns true only if every table from the given one up to its topmost parent passes. For
     * example, a child row passes its own check, but its parent record's availability method
     * returns false, so the result is false.
     */
    @Override
    public boolean doValid(String table, String category, Object param) {
        String loopTable = table;
        // param is swapped for the parent row's id before the next pass, so it must be
        // Serializable whenever the current table has a parent.
        while (loopTable != null) {
            // 获取表的权限配置
            CoreTablePermissionBean tablePermission = tableService.selectTablePermission(loopTable, category);
            // 判断前置条件，返回为false时，权限验证不通过
            if (tablePermission != null && !checkPermission(tablePermission, param))
                return false;
            // 查找是否存在上级表
            CoreTableHierarchyBean tableHierarchy = tableService.selectTableHierarchy(loopTable, param);
            // With no parent link the chain is finished; setting loopTable to null ends the loop
            // and leads to the true result.
            if (tableHierarchy == null) {
                loopTable = null;
                continue;
            }
            // 更新关联表
            loopTable = tableHierarchy.getMasterTableName();
            // 根据当前表的子表获得对应的主键
            param = tableService.selectMasterId(tableHierarchy, (Serializable) param);
        }
        return true;
    }

    /**
     * Only acts when checkAvailable is "1". A blank method name passes without any call, and so
     * does a method that cannot be found.
     */
    private boolean checkPermission(CoreTablePermissionBean tablePermission, Object id) {
        if ("1".equals(tablePermission.getCheckAvailable())) {
            // 查询配置的Service是否存在
            Object service = ApplicationContextHelper.getBean(ClassUtils.getClass(tablePermission.getServiceClass()));
            // 判断是否设置了获取可用状态Service方法
            if (!StringUtils.isEmpty(tablePermission.getCheckAvailableMethod())) {
                // 判断配置的Service中是否存在指定的方法
                Method checkAvailableMethod = ReflectionUtils.findMethodWithReturnType(service.getClass(),
                        tablePermission.getCheckAvailableMethod(), boolean.class);
                // A method that is configured but not found with a boolean return type only logs a
                // warning and lets the check pass.
                if (checkAvailableMethod == null)
                    logger.warn("Not specified check available method in table permission with table:"
                        + tablePermission.getTableName() + " and category: " + tablePermission.getCategory() + ".");
                else {
                    // 获取配置的字段值，并进行判断
                    if (!((Boolean) ReflectionUtils.invokeMethod(checkAvailableMethod, service, id))) {
                        // Records the message key so the caller can report why access was denied
                        // before false is returned.
                        addConstraintViolation("core.validator.unauthorized.unavailable");
                        return false;
                    }
                }
            }
        }
        // Reached when availability checking is off, no method is set, or the method returned
        // true.
        return true;
    }

}
