/*
 * Answers table metadata queries from DAOs and walks the parent-child relations between tables in
 * both directions. Going up, selectAncientTableInstanceList replaces each row's working id through
 * selectMasterMap, table by table, until it reaches a table with no parent relation. Going down,
 * deleteCascade records audit lines, deletes child rows recursively, removes approval data and
 * attachments when the table flags are "1", and then deletes the row through the table's own DAO.
 * Hierarchy and table lookups go through proxyInstance rather than this.
 */
package net.torlenix.module.sys.metadata.service.impl;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.at.AuditTrailHelper;
import net.torlenix.framework.at.aspect.AuditTrailAspect;
import net.torlenix.framework.audit.AuditDatabaseOperation;
import net.torlenix.framework.context.SinoBeanContext;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.database.context.ColumnContext;
import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.database.sql.SqlType;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.module.item.file.service.CoreFileService;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.bpmn.CoreBpmnHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnTargetService;
import net.torlenix.module.sys.metadata.bean.CoreParentTableInstanceDTO;
import net.torlenix.module.sys.metadata.bean.CoreTableBean;
import net.torlenix.module.sys.metadata.bean.CoreTableHierarchyBean;
import net.torlenix.module.sys.metadata.bean.CoreTablePermissionBean;
import net.torlenix.module.sys.metadata.dao.CoreTableDao;
import net.torlenix.module.sys.metadata.dao.CoreTableHierarchyDao;
import net.torlenix.module.sys.metadata.dao.CoreTablePermissionDao;
import net.torlenix.module.sys.metadata.mapper.CoreMetadataMapper;
import net.torlenix.module.sys.metadata.service.CoreTableService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreTableServiceImpl implements CoreTableService {

    @Autowired
    private CoreTableDao tableDao;
    @Autowired
    private CoreTableHierarchyDao tableHierarchyDao;
    @Autowired
    private CoreTablePermissionDao tablePermissionDao;
    @Autowired
    private CoreFileService fileService;
    @Autowired
    private CoreMetadataMapper metadataMapper;
    @Autowired
    @Lazy
    private CoreTableService proxyInstance;
    @Autowired
    private CoreBpmnCommentService commentService;
    @Autowired
    private CoreBpmnTargetService bpmnTargetService;

    @Override
    public CoreTableDao getDao() {
        return tableDao;
    }

    @Override
    public List<CoreParentTableInstanceDTO> selectAncientTableInstanceList(String table, List<? extends Serializable> id) {
        // Each pair keeps the original id first and a String working id second. The second is
        // overwritten with master ids as the walk climbs, so each result can still be tied back to
        // its source row.
        return selectAncientList(table, id.stream().map(i -> Pair.of(i, ConvertUtils.convert(i, String.class))).collect(Collectors.toList()));
    }

    @Override
    public Map<? extends Serializable, String> selectMasterMap(CoreTableHierarchyBean tableHierarchy, List<? extends Serializable> idList) {
        // An empty id list returns at once, so the mapper is never called with an empty list.
        if (idList.isEmpty()) {
            return CollectionUtils.emptyMap();
        } else {
            List<Map<String, Object>> mapList = metadataMapper.selectMasterMap(tableHierarchy.getTableName(), tableHierarchy.getReferColumn(), idList);
            // Builds a map from child id to master id out of the ID and MASTERID columns;
            // Collectors.toMap throws IllegalStateException if two rows share one ID.
            return mapList
                    .stream()
                    .collect(
                            Collectors.toMap(
                                    m -> (Serializable) CollectionUtils.getValueIgnorecase(m, "ID"),
                                    m -> ObjectUtils.toString(CollectionUtils.getValueIgnorecase(m, "MASTERID"))
                            )
                    );
        }
    }

    @Override
    @Transactional
    public <ID extends Serializable> void deleteCascade(String table, ID id) {
        // Upper-casing first keeps the audit checks, target ids, hierarchy lookups and recursion
        // on one spelling of the table name.
        table = table.toUpperCase();
        // 记录审计追溯数据
        if (AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(table, AuditDatabaseOperation.DELETE)) {
            AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
            // 仅在审计追溯流程内记录数据删除
            if (auditTrailEntryData != null) {
                // 查询原始数据
                GenericService service = SinoBeanContext.getServiceByTable(table);
                EntityContext entityContext = service.getDao().getEntityContext();
                // The row is read before anything is deleted, with the id converted to the
                // entity's id type, so its old column values can still be captured.
                Object orig = service.selectById((Serializable) ConvertUtils.convert(id, entityContext.getIdContext().getType()));

                List<EntityColumnContext> columnContextList = entityContext.getColumnContextList();
                // Lines are added under the target id from getAncientTargetId, while each line
                // carries its own target id of the form table$id, e.g. T$42 for table T and id 42.
                String targetId = AuditTrailAspect.getAncientTargetId(table, id);

                for (EntityColumnContext columnContext : columnContextList) {
                    // 仅记录需要审计的字段
                    if (AuditTrailHelper.auditTrailableColumn(table, columnContext.getColumnName())) {
                        CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                        line.setRecordType(SqlType.DELETE.name());
                        line.setTargetId(table + "$" + id);
                        line.setTableName(table);
                        line.setColumn(columnContext.getColumnName().toUpperCase());
                        line.setOldValue(ObjectUtils.toString(columnContext.getValue(orig)));

                        AuditTrailAspect.addRecordLine(targetId, line);
                    }
                }
            }
        }

        // 递归删除子表数据
        List<CoreTableHierarchyBean> tableHierarchyList = proxyInstance.selectTableHierarchyByMaster(table);
        if (!tableHierarchyList.isEmpty()) {
            for (CoreTableHierarchyBean tableHierarchy : tableHierarchyList) {
                CoreTableBean coreTable = proxyInstance.selectTable(tableHierarchy.getTableName());
                // coreTable.getId() serves as the child table name, because table records are
                // looked up by name in selectTable. Child ids are found by this row's id in the
                // relation's refer column.
                List<String> childIdList = metadataMapper.selectIdByMaster(coreTable.getId(), tableHierarchy.getReferColumn(), id);
                for (String childId : childIdList) {
                    // Each child is deleted before the row it points at. This recursive call
                    // bypasses the proxy, so it runs inside the outer @Transactional call and
                    // repeats the audit, grandchild and attachment steps for each child.
                    deleteCascade(coreTable.getId(), childId);
                }
            }
        }

        // 删除审批数据及附件
        CoreTableBean coreTable = proxyInstance.selectTable(table);
        // A table without a metadata record skips approval and attachment cleanup, but its row is
        // still deleted below.
        if (coreTable != null) {
            // 删除历史审批数据
            if ("1".equals(coreTable.getAuditable())) {
                // 删除审批数据
                CoreBpmnCommentBean filter = new CoreBpmnCommentBean();
                filter.setTargetId(CoreBpmnHelper.getTargetId(table, id));
                commentService.getDao().deleteBy(filter, "TARGETID");
                // 删除审批对象
                bpmnTargetService.delete(filter.getTargetId());
            }
            if ("1".equals(coreTable.getAttachment())) {
                fileService.delete(coreTable.getId(), id);
            }
        }

        // 删除当前数据
        GenericDao<?, ?> dao = SinoBeanContext.getServiceByTable(table).getDao();
        // The row is removed last, after its children and attachments. The id is converted to the
        // DAO's entity id type, and the method named delete on the raw DAO class is invoked
        // reflectively.
        if (dao != null) {
            Object convertId = ConvertUtils.convert(id, dao.getEntityContext().getIdContext().getType());
            Class<?> daoClazz = ClassUtils.getRawType(dao.getClass());
            Method deleteMethod = ReflectionUtils.findMethodByName(daoClazz, "delete");
            ReflectionUtils.invokeMethod(deleteMethod, dao, convertId);
        }
    }

    @Override
    public List<CoreTableHierarchyBean> selectTableHierarchyByMaster(String masterTable) {
        CoreTableHierarchyBean terms = new CoreTableHierarchyBean();
        terms.setMasterTableName(masterTable);
        // Newest relations come first by descending ID, which fixes the order in which child
        // tables are cleared.
        return tableHierarchyDao.selectList(terms, Order.desc("ID"));
    }

    @Override
    public List<CoreTableHierarchyBean> selectTableHierarchy(String table) {
        CoreTableHierarchyBean filter = new CoreTableHierarchyBean();
        filter.setTableName(table);
        return tableHierarchyDao.selectList(filter);
    }

    @Override
    public <ID> CoreTableHierarchyBean selectTableHierarchy(String table, ID id) {
        // Picks the parent relation that applies to the row. No relation gives null, and a single
        // relation is returned without querying. With several relations, the first whose
        // countMaster finds the row linked to its master wins; if none match, the result is null.
        List<CoreTableHierarchyBean> tableHierarchyList = proxyInstance.selectTableHierarchy(table);
        if (tableHierarchyList.isEmpty()) {
            return null;
        }
        if (tableHierarchyList.size() == 1) {
            return tableHierarchyList.get(0);
        }
        for (CoreTableHierarchyBean tableHierarchy : tableHierarchyList) {
            long count = metadataMapper.countMaster(tableHierarchy.getTableName(), tableHierarchy.getMasterTableName(), tableHierarchy.getReferColumn(), id);
            if (count > 0) {
                return tableHierarchy;
            }
        }
        return null;
    }

    @Override
    public CoreTablePermissionBean selectTablePermission(String table, String category) {
        CoreTablePermissionBean tablePermission = new CoreTablePermissionBean();
        tablePermission.setTableName(table);
        tablePermission.setCategory(category);
        return tablePermissionDao.selectOneIfPresent(tablePermission);
    }

    @Override
    public CoreTableBean selectTable(String table) {
        return getDao().selectByIdIfPresent(table);
    }

    @Override
    public Page<ColumnContext> selectTableColumnList(String table, RestJsonWrapperBean wrapper) {
        // Wraps the table's full column list from DatabaseManager as a single Pagination.
        return new Pagination<>(DatabaseManager.getTableColumnContextList(table));
    }

    /**
     * The first pair's working id picks the relation for the whole batch, so the list must be
     * non-empty. Example: for table C with pairs (7,"7") and (8,"8"), relation C→B and masterMap
     * {7→"b1", 8→"b1"}, the pairs become (7,"b1") and (8,"b1") and the climb recurses on B. If B
     * has no parent, the result is two DTOs with table B and id b1.
     */
    private List<CoreParentTableInstanceDTO> selectAncientList(String table, List<Pair<?, String>> pairList) {
        // 选择父表父子关系
        CoreTableHierarchyBean tableHierarchy = proxyInstance.selectTableHierarchy(table, pairList.get(0).getSecond());

        // 父表即为自己
        if (tableHierarchy == null) {
            // At the top, one DTO per pair records the source id, this table, and the working id,
            // which is now the top-level row's id.
            List<CoreParentTableInstanceDTO> instanceList = new ArrayList<>();
            pairList.forEach(p -> {
                CoreParentTableInstanceDTO instance = new CoreParentTableInstanceDTO();
                instance.setSourceId(ConvertUtils.convert(p.getFirst(), String.class));
                instance.setTable(table);
                instance.setId(p.getSecond());
                instanceList.add(instance);
            });
            return instanceList;
        } else {
            Map<? extends Serializable, String> masterMap = selectMasterMap(tableHierarchy,
                    pairList.stream().map(p -> p.getSecond()).distinct().collect(Collectors.toList())
            );
            // Working ids are matched to map keys by their String form. A pair with no master row
            // keeps its id unchanged into the next table. Duplicate ids were queried only once
            // because of distinct().
            pairList.forEach(p -> {
                String current = p.getSecond();
                masterMap.forEach((k, v) -> {
                    if (current.equals(ConvertUtils.convert(k, String.class))) {
                        p.setSecond(v);
                    }
                });
            });
            // The recursion ends only when selectTableHierarchy returns null for the table
            // reached.
            return selectAncientList(tableHierarchy.getMasterTableName(), pairList);
        }
    }
}
