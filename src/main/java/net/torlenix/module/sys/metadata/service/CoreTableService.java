/*
 * Service contract for table metadata: table definitions, permissions, column lists and the
 * parent-child relations between tables. It also offers operations that follow those relations.
 * Callers can resolve a row's top-level master by climbing relations, or delete a row together
 * with every child row beneath it. selectMasterId is the single-id form of selectMasterMap.
 */
package net.torlenix.module.sys.metadata.service;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.database.context.ColumnContext;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.metadata.bean.CoreParentTableInstanceDTO;
import net.torlenix.module.sys.metadata.bean.CoreTableBean;
import net.torlenix.module.sys.metadata.bean.CoreTableHierarchyBean;
import net.torlenix.module.sys.metadata.bean.CoreTablePermissionBean;

public interface CoreTableService extends GenericService<CoreTableBean, String> {

    /**
     * 逐级向上查询数据对应的最顶层主表数据
     *
     * @param tableName 表名
     * @param id        数据ID列表
     * @return 顶层主表数据实例
     */
    List<CoreParentTableInstanceDTO> selectAncientTableInstanceList(String tableName, List<? extends Serializable> id);

    /**
     * 递归删除子表数据
     *
     * @param table 删除的表
     * @param id    数据ID
     * @param <ID>  主键类型
     */
    <ID extends Serializable> void deleteCascade(String table, ID id);

    /**
     * 查询主表数据ID
     *
     * @param tableHierarchy 表父子关系
     * @param id             当前表ID
     * @return 父表数据ID
     */
    default String selectMasterId(CoreTableHierarchyBean tableHierarchy, Serializable id) {
        // Wraps the one id in a list and reads back the only entry; when no master row matches,
        // the map is empty and null is returned.
        Map<? extends Serializable, String> map = selectMasterMap(tableHierarchy, Arrays.asList(id));
        return map.isEmpty() ? null : map.values().iterator().next();
    }

    /**
     * 批量查询主表ID
     *
     * @param tableHierarchy 表父子关系
     * @param idList         当前表ID列表
     * @return 父表ID列表
     */
    Map<? extends Serializable, String> selectMasterMap(CoreTableHierarchyBean tableHierarchy, List<? extends Serializable> idList);

    /**
     * Relations in which masterTable is the parent, used to find the child tables during cascading
     * deletes.
     */
    List<CoreTableHierarchyBean> selectTableHierarchyByMaster(String masterTable);

    CoreTableBean selectTable(String table);

    List<CoreTableHierarchyBean> selectTableHierarchy(String table);

    <ID> CoreTableHierarchyBean selectTableHierarchy(String table, ID id);


    CoreTablePermissionBean selectTablePermission(String table, String category);

    Page<ColumnContext> selectTableColumnList(String table, RestJsonWrapperBean wrapper);
}
