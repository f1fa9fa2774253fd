/*
 * Carries one business item with its table name, status column and comment, plus caller-supplied
 * variables, and merges them in getProcessVars into one flat map of process variables. The item,
 * table and column are fixed at construction. Variables build up through setVars, addVars and
 * addVar before getProcessVars reads them. In the merged map, caller variables are overlaid by
 * entity properties, then by extension fields, then by the login user's ids, and a later put
 * replaces an earlier value with the same key.
 */
package net.torlenix.framework.support.auditable.bpmn;

import java.io.Serializable;
import java.time.temporal.Temporal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.utils.ConvertUtils;

/**
 * 工作流启动资源
 *
 * @param <T>  Auditable
 */
public class CoreBpmnProcessResource<T extends Auditable<ID>, ID extends Serializable> {

    private T item;
    private String tableName;
    private String statusColumn;
    private String comment;
    /**
     * Starts empty; setVars swaps a null argument for an empty map, so addVar and addVars can
     * always write into it.
     */
    private Map<String, Object> vars = new HashMap<>();

    public CoreBpmnProcessResource(T item, String tableName, String statusColumn) {
        this.item = item;
        this.tableName = tableName;
        this.statusColumn = statusColumn;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public T getItem() {
        return this.item;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getStatusColumn() {
        return this.statusColumn;
    }

    public Map<String, Object> getVars() {
        return this.vars;
    }

    public void setVars(Map<String, Object> vars) {
        // Replaces the whole map rather than merging; use addVars to keep the existing entries.
        this.vars = Optional.ofNullable(vars).orElse(new HashMap<>());
    }

    /**
     * A null argument is ignored; keys already present take the new values.
     */
    public void addVars(Map<String, Object> vars) {
        if (vars != null) {
            this.vars.putAll(vars);
        }
    }

    public void addVar(String key, Object value) {
        this.vars.put(key, value);
    }

    public Map<String, Object> getProcessVars() {
        // Works on a copy, so merging entity data and login ids leaves the resource's own vars
        // unchanged between calls.
        Map<String, Object> actVars = new HashMap<>(this.vars);

        // 添加业务数据到流程变量中
        if (this.getItem() != null) {
            // 将实体的字段转化为工作流变量
            List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(this.getItem().getClass());
            // Only String, Date, Temporal and Number properties are copied; properties of any
            // other type (Boolean, collections, nested beans) are skipped.
            propertyDescriptorList.forEach(pd -> {
                if (String.class.equals(pd.getPropertyType())
                        || Date.class.isAssignableFrom(pd.getPropertyType())
                        || Temporal.class.isAssignableFrom(pd.getPropertyType())
                        || Number.class.isAssignableFrom(pd.getPropertyType())) {
                    // Temporal values are converted to Date through ConvertUtils, while the other
                    // accepted types are stored as read; every key is lower-cased, so a property
                    // createTime is stored under createtime.
                    if (Temporal.class.isAssignableFrom(pd.getPropertyType())) {
                        actVars.put(pd.getName().toLowerCase(), ConvertUtils.convert(pd.getPropertyValue(this.getItem()), Date.class));
                    } else {
                        actVars.put(pd.getName().toLowerCase(), pd.getPropertyValue(this.getItem()));
                    }
                }
            });

            // 添加扩展字段数据
            this.getItem().getExt$().forEach((k, v) -> {
                // Extension keys are also lower-cased, so an extension key "Amount" overwrites a
                // property named amount.
                actVars.put(k.toLowerCase(), v);
            });
        }

        // 添加登录用户信息到流程变量中
        if (LocalContextHelper.isUserLogin()) {
            // These keys keep their camel case and are added only when a user is logged in; a
            // caller variable with the same name is overwritten.
            actVars.put("loginUserId", LocalContextHelper.getLoginUserId());
            actVars.put("loginOrgId", LocalContextHelper.getLoginOrgId());
            actVars.put("loginRoleId", LocalContextHelper.getLoginRoleId());
        }
        return actVars;
    }

}
