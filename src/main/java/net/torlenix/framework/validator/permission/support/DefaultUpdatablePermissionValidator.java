/*
 * Refuses a change when an updatable config says a row may not be updated. Each id is walked from
 * the given table up through its master tables, and at each level the config for the category is
 * checked. Between levels, the id is swapped for the master row's id. The first refusal stops all
 * further checks.
 */
package net.torlenix.framework.validator.permission.support;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.SinoBeanContext;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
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
 * 通过是否可修改字段进行验证
 */
@Repository
public class DefaultUpdatablePermissionValidator implements PermissionValidator {

    @Autowired
    private CoreTableService tableService;

    /**
     * The same walk as DefaultAvailablePermissionValidator, using the updatable config. A
     * RestJsonWrapperBean parameter (delete) is checked for each id of its first body section.
     */
    @Override
    public boolean doValid(String table, String category, Object param) {
        // An empty id list passes, since no id is checked.
        for (Object id : getIdList(table, param)) {
            if (!doValidId(table, category, id)) {
                return false;
            }
        }
        return true;
    }

    private boolean doValidId(String table, String category, Object param) {
        String loopTable = table;
        // E.g. a detail table with a master checks the detail config with the detail id, then the
        // master config with the id from selectMasterId; it ends where no hierarchy row exists.
        while (loopTable != null) {
            // 获取表的权限配置
            CoreTablePermissionBean tablePermission = tableService.selectTablePermission(loopTable, category);
            // 判断前置条件，返回为false时，权限验证不通过
            if (tablePermission != null && !checkPermission(tablePermission, param))
                return false;
            // 查找是否存在上级表
            CoreTableHierarchyBean tableHierarchy = tableService.selectTableHierarchy(loopTable, param);
            // A level without a permission config is still walked past, since a null config only
            // skips that level's check.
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

    private List<?> getIdList(String table, Object param) {
        // Any other parameter, null included, is checked as a single id.
        if (!(param instanceof RestJsonWrapperBean)) {
            return Collections.singletonList(param);
        }
        GenericService<?, ?> service = SinoBeanContext.getServiceByTable(table);
        // Ids are parsed to the entity id type of the table's service so they match what the
        // configured methods take; with no service they stay Strings.
        Class<?> idType = service == null ? String.class : service.getDao().getEntityContext().getIdContext().getType();
        return ((RestJsonWrapperBean) param).parseId(idType);
    }

    /**
     * The id checked here is the current level's id after mapping, not the one first passed in.
     */
    private boolean checkPermission(CoreTablePermissionBean tablePermission, Object id) {
        // Only configs whose checkUpdatable is "1" are checked. An empty method name lets the
        // check pass.
        if ("1".equals(tablePermission.getCheckUpdatable())) {
            // 查询配置的Service是否存在
            Object service = ApplicationContextHelper.getBean(ClassUtils.getClass(tablePermission.getServiceClass()));
            // 判断是否设置了获取可修改状态Service方法
            if (!StringUtils.isEmpty(tablePermission.getCheckUpdatableMethod())) {
                // 判断配置的Service中是否存在指定的方法
                Method checkUpdatableMethod = ReflectionUtils.findMethodWithReturnType(service.getClass(),
                        tablePermission.getCheckUpdatableMethod(), boolean.class);
                // A name without a matching boolean method passes after the warning.
                if (checkUpdatableMethod == null)
                    logger.warn("Not specified check updatable method in table permission with table:"
                        + tablePermission.getTableName() + " and category: " + tablePermission.getCategory() + ".");
                else {
                    // 获取配置的字段值，并进行判断
                    if (!((Boolean) ReflectionUtils.invokeMethod(checkUpdatableMethod, service, id))) {
                        // The key reaches the PermissionValidationException through the thread
                        // holder, which the aspect takes right after doValid.
                        addConstraintViolation("core.validator.unauthorized.unupdatable");
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
