/*
 * Provides the MyBatis-backed base for entity DAOs. Each subclass binds the entity type, and the
 * generic insert, update, delete, select and count methods turn entities into
 * EntityContextInstance objects whose active column flags shape the statements that DaoMapper
 * runs. Batch methods split their lists with ListChunkIterator so that each statement stays within
 * the Dialect's limits. Write methods keep a fixed order: pre-processing, optional audit-trail
 * lines grouped per target id, the statement itself, then a read-back when a cacheEvict override
 * or the audit log needs it, then cacheEvict on the current AOP proxy and the table service's
 * postUpdate hook.
 */
package net.torlenix.framework.mybatis.dao;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.at.AuditTrailHelper;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.at.aspect.AuditTrailAspect;
import net.torlenix.framework.audit.AuditDatabaseOperation;
import net.torlenix.framework.audit.AuditLogHelper;
import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyEvent;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.beans.BeanPropertyListener;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.context.SinoAopContext;
import net.torlenix.framework.context.SinoBeanContext;
import net.torlenix.framework.data.ListChunkIterator;
import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pageable;
import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.context.instance.EntityColumnContextInstance;
import net.torlenix.framework.database.context.instance.EntityContextInstance;
import net.torlenix.framework.database.context.instance.EntityHelper;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.database.dialect.Dialect;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.database.sql.SqlType;
import net.torlenix.framework.exception.checked.CheckedException;
import net.torlenix.framework.exception.database.JdbcException;
import net.torlenix.framework.exception.database.NotUniqueResultJdbcException;
import net.torlenix.framework.mybatis.mapper.DaoMapper;
import net.torlenix.framework.mybatis.page.MybatisPageHelper;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestFieldValueTextContainer;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Orderable;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Repository;

/**
 * 数据库访问对象实现(Mybatis版)<br/>
 *
 * @param <T>  实体类型
 * @param <ID> 实体ID类型
 * @see GenericDao
 */
@Repository
public abstract class MybatisDaoSupport<T extends Persistable<ID>, ID extends Serializable> implements GenericDao<T, ID> {
    /**
     * Supplies the database limits that every chunking calculation here divides by: the maximum
     * parameters per statement, the maximum ids per IN clause and the maximum rows per batch
     * insert.
     */
    @Autowired
    private Dialect dialect;
    /**
     * Runs every generic statement. Each call receives an EntityContext or EntityContextInstance,
     * and the active flags on its column instances decide which columns act as values or
     * conditions.
     */
    @Autowired
    private DaoMapper daoMapper;
    /**
     * Used only to run named MyBatis statements in selectPaginationByMybatis. The generic
     * statements go through daoMapper instead.
     */
    @Autowired
    private SqlSessionTemplate mybatisTemplate;

    /**
     * 持久化对象类型
     */
    private final Class<T> type;

    @SuppressWarnings("unchecked")
    public MybatisDaoSupport() {
        // Resolves T as the first generic argument that the concrete subclass gives to GenericDao,
        // using Spring's ResolvableType. The subclass must bind T to a concrete class, because
        // otherwise resolve() returns null and every later use of the type fails.
        this.type = (Class<T>) ResolvableType.forClass(getClass()).as(GenericDao.class).getGeneric(0).resolve();
    }

    @Override
    public Class<T> getType() {
        return this.type;
    }

    @Override
    public EntityContext getEntityContext() {
        // The context is fetched from DatabaseManager on every call rather than kept in a field.
        // It describes the table and mapped columns of the bound entity type.
        return DatabaseManager.getEntityContext(this.type);
    }

    /**
     * 插入单条数据
     *
     * @param item 待插入数据
     */
    @Override
    public void insert(T item) {
        // A null item is ignored. Defaults are filled in before the insertable context instance is
        // built, so those defaults are part of the inserted values.
        if (null != item) {
            // 预处理
            this.preInsert(Collections.singletonList(item));

            // 获取持久化对象上下文实例
            final EntityContextInstance contextInstance = EntityContextInstance.insertable(item);
            // 执行插入
            this.daoMapper.insert(contextInstance);
            // Audit-trail lines are built only when the trail is switched on globally and for this
            // table's INSERT, and only inside an audited entry, that is, when the entry data is
            // non-null.
            if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.INSERT)) {
                // 审计(INSERT操作审计, 过程数据即审计记录)
                final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                if (auditTrailEntryData != null) {
                    final String table = this.getTable();
                    final List<EntityColumnContextInstance> columnContextInstanceList = contextInstance.getColumnContextInstanceList();
                    final ID id = item.getId();
                    final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                    // Only columns in the insertable instance that pass auditTrailableColumn
                    // produce a line. Each line carries the new value as converted by
                    // RestFieldValueTextContainer.getText, under target id "TABLE$ID"; for
                    // example, table T_A and id 7 give "T_A$7".
                    for (EntityColumnContextInstance columnContextInstance : columnContextInstanceList) {
                        if (AuditTrailHelper.auditTrailableColumn(table, columnContextInstance.getColumnContext().getColumnName())) {
                            CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                            line.setRecordType(SqlType.INSERT.name());
                            line.setTargetId(table + "$" + id);
                            line.setTableName(table);
                            line.setColumn(columnContextInstance.getColumnContext().getColumnName());
                            line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(columnContextInstance.getValue())));
                            recordLineList.add(line);
                        }
                    }
                    // The lines are filed under the id returned by getAncientTargetId(table, id),
                    // not under the row's own "TABLE$ID", so they group under whatever target that
                    // lookup resolves for this row.
                    if (!recordLineList.isEmpty()) {
                        final String targetId = AuditTrailAspect.getAncientTargetId(table, id);
                        AuditTrailAspect.addRecordLine(targetId, recordLineList);
                    }
                }
            }
            // 判断是否需要确切的执行(CacheEvict)
            final boolean cacheEvictOverrided = this.isCacheEvictOverrided();
            // 判断是否需要确切的日志
            final boolean auditable = AuditLogHelper.auditable(AuditDatabaseOperation.INSERT);
            // The row is read back only when something needs it: a subclass that overrides
            // cacheEvict, or an enabled INSERT audit log. When neither holds, no cacheEvict runs
            // for this insert.
            if (cacheEvictOverrided || auditable) {
                final T selectedItem = this.selectById(item.getId());
                // 生成审计日志
                if (auditable) {
                    // A null old value marks the log entry as an insert. The eviction that follows
                    // goes through the current AOP proxy rather than this object, so a subclass
                    // override and any advice on the proxy take part.
                    AuditLogHelper.insertAuditLog(this.getTable(), null, selectedItem);
                }
                // 通知缓存插入新数据
                SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(null, selectedItem);
            }
        }
    }

    /**
     * 插入多条数据<br/>
     * 说明：<br/>
     * 该方法根据数据量大小会拆分成多个SQL执行<br/>
     * 为保证数据一致性的事务应由上层方法控制<br/>
     *
     * @param itemList 待插入数据列表
     */
    @Override
    public void insert(List<T> itemList) {
        // A null or empty list is a no-op. Defaults are filled on every item before any chunk is
        // inserted.
        if (null != itemList && !itemList.isEmpty()) {
            // 预处理
            this.preInsert(itemList);

            // 获取持久化对象上下文
            final EntityContext context = this.getEntityContext();
            // 获取可操作的字段数量
            final int columnQty = context.getColumnContextList().size();
            // 根据数据库限制获取单次可执行的SQL数量
            final int loopItemQty = Math.min(this.dialect.getMaxBatchInsertQty(), this.dialect.getMaxParamQty() / columnQty);
            // 拆分列表让拆分后的SQL能在一个事务内执行
            final ListChunkIterator<T> chunkIterator = ListChunkIterator.of(itemList, loopItemQty);
            // Each chunk holds at most min(maxBatchInsertQty, maxParamQty / columnQty) items, so
            // that one multi-row insert stays within the dialect's parameter limit. For example,
            // limits of 500 and 2000 with 12 columns give min(500, 166) = 166, and 400 items then
            // run as 166, 166 and 68.
            while (chunkIterator.hasNext()) {
                // Every item in the chunk becomes its own insertable instance, while the shared
                // EntityContext describes the column layout for the batch statement.
                this.daoMapper.batchInsert(context, chunkIterator.nextChunk().stream().map(t -> EntityContextInstance.insertable(t)).collect(Collectors.toList()));
            }
            if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.INSERT)) {
                // 审计(INSERT操作审计, 过程数据即审计记录)
                final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                if (auditTrailEntryData != null) {
                    final String table = this.getTable();
                    final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();
                    // Trail values are read per item through the EntityContext column list, not
                    // through insertable instances, so every mapped column that passes
                    // auditTrailableColumn yields a line.
                    for (T item : itemList) {
                        final ID lineId = item.getId();
                        final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                        for (EntityColumnContext columnContext : context.getColumnContextList()) {
                            if (AuditTrailHelper.auditTrailableColumn(table, columnContext.getColumnName())) {
                                CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                line.setRecordType(SqlType.INSERT.name());
                                line.setTargetId(table + "$" + lineId);
                                line.setTableName(table);
                                line.setColumn(columnContext.getColumnName());
                                line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(columnContext.getValue(item))));
                                recordLineList.add(line);
                            }
                        }
                        // Items with no auditable column are left out of the map and therefore
                        // need no target lookup.
                        if (!recordLineList.isEmpty()) {
                            map.put(lineId, recordLineList);
                        }
                    }
                    if (!map.isEmpty()) {
                        // A single getAncientTargetMap call resolves the targets for all items at
                        // once. Only ids present in the returned map have their lines recorded.
                        final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(table, new ArrayList<>(map.keySet()));
                        targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                    }
                }
            }

            // 判断是否需要确切的执行(CacheEvict)
            final boolean cacheEvictOverrided = this.isCacheEvictOverrided();
            // 判断是否需要确切的日志
            final boolean auditable = AuditLogHelper.auditable(AuditDatabaseOperation.INSERT);
            if (cacheEvictOverrided || auditable) {
                // The ids are read from the items after insertion. selectListByIds splits them by
                // the IN-clause limit.
                final List<ID> idList = itemList.stream().map(i -> i.getId()).collect(Collectors.toList());
                final List<T> selectedItemList = this.selectListByIds(idList);
                // 生成审计日志
                if (AuditLogHelper.auditable(AuditDatabaseOperation.INSERT)) {
                    // Each stored row gets its own INSERT log entry with a null old side.
                    for (T selectedItem : selectedItemList) {
                        // 生成审计日志
                        AuditLogHelper.insertAuditLog(this.getTable(), null, selectedItem);
                    }
                }
                // 通知缓存插入新数据
                for (T selectedItem : selectedItemList) {
                    // Eviction runs once per re-read row through the current proxy, with null as
                    // the old value.
                    SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(null, selectedItem);
                }
            }
        }
    }

    /**
     * 根据键值删除数据
     *
     * @param id 主键值
     */
    @Override
    public void delete(ID id) {
        // A null id is rejected with JdbcException before any database access. A non-null id with
        // no stored row ends without any effect.
        if (id == null) {
            throw new JdbcException("SINO.EXCEPTION.DELETE_REQUIRE_ID");
        }

        // The row is read first because it supplies the context instance used for the delete, the
        // audit-log old side and the cacheEvict argument.
        final T selectedItem = this.selectByIdIfPresent(id);
        if (selectedItem != null) {
            final EntityContextInstance contextInstance = EntityContextInstance.instance(selectedItem);
            if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.DELETE)) {
                // 审计(DELETE操作审计, 过程数据即审计记录)
                final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                if (auditTrailEntryData != null) {
                    final String table = this.getTable();
                    // A deletion is recorded as a single line on the ID column holding the old id,
                    // rather than one line per column.
                    CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                    line.setRecordType(SqlType.DELETE.name());
                    line.setTargetId(table + "$" + id);
                    line.setTableName(table);
                    // 写入一个ID列记录变化就行
                    line.setColumn("ID");
                    line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(id)));
                    // The line is filed under the ancient target id for this row, in the same way
                    // as for inserts and updates.
                    final String targetId = AuditTrailAspect.getAncientTargetId(table, id);
                    AuditTrailAspect.addRecordLine(targetId, line);
                }
            }
            // 删除
            this.daoMapper.deleteById(contextInstance);
            // 生成日志
            if (AuditLogHelper.auditable(AuditDatabaseOperation.DELETE)) {
                // A null new side marks the log entry as a deletion.
                AuditLogHelper.insertAuditLog(this.getTable(), selectedItem, null);
            }

            // Unlike insert and update, eviction here runs whenever a row was found, whether or
            // not cacheEvict is overridden.
            SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(selectedItem, null);
        }

    }

    /**
     * 根据主键列表删除数据
     *
     * @param idList 主键列表
     */
    @Override
    public void deleteByIdList(List<ID> idList) {
        // A null or empty list is a no-op. A single null element rejects the whole list before
        // anything is written.
        if (null != idList && !idList.isEmpty()) {
            if (idList.stream().anyMatch(i -> i == null)) {
                throw new JdbcException("SINO.EXCEPTION.DELETE_REQUIRE_ID");
            }

            if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.DELETE)) {
                // 审计(DELETE操作审计, 过程数据即审计记录)
                final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                if (auditTrailEntryData != null) {
                    final String table = this.getTable();
                    final Map<ID, CoreAuditTrailRecordLineBean> map = new HashMap<>();
                    // Trail lines are built from the requested ids before the rows are read, so an
                    // id with no stored row still gets a line.
                    for (ID id : idList) {
                        CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                        line.setRecordType(SqlType.DELETE.name());
                        line.setTargetId(table + "$" + id);
                        line.setTableName(table);
                        // 写入一个ID列记录变化就行
                        line.setColumn("ID");
                        line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(id)));
                        // Keying the map by id keeps one line per distinct id, so repeated ids
                        // collapse into one.
                        map.put(id, line);
                    }
                    if (!map.isEmpty()) {
                        final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(table, new ArrayList<>(map.keySet()));
                        targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                    }
                }
            }

            // The delete works from the rows actually read, which drops ids that have no stored
            // row. These rows also feed the audit log and cacheEvict.
            final List<T> selectedItemList = this.selectListByIds(idList);

            // 根据数据库限制获取单次可执行的SQL数量
            final ListChunkIterator<T> chunkIterator = ListChunkIterator.of(selectedItemList, this.dialect.getInClauseIdMaxQty());
            // Each batchDeleteById covers at most getInClauseIdMaxQty rows. For example, 2500 rows
            // with a limit of 1000 run as 1000, 1000 and 500.
            while (chunkIterator.hasNext()) {
                this.daoMapper.batchDeleteById(this.getEntityContext(), chunkIterator.nextChunk().stream().map(t -> EntityContextInstance.instance(t)).collect(Collectors.toList()));
            }

            // 生成日志
            if (AuditLogHelper.auditable(AuditDatabaseOperation.DELETE)) {
                for (T selectedItem : selectedItemList) {
                    // 生成审计日志
                    AuditLogHelper.insertAuditLog(this.getTable(), selectedItem, (T) null);
                }
            }

            // Eviction runs for every deleted row, whether or not cacheEvict is overridden.
            selectedItemList.forEach(i -> SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(i, null));
        }
    }

    /**
     * 根据指定字段删除数据
     *
     * @param itemList       持久化实体对象数据(包含删除的条件)
     * @param searchColNames 作为删除条件的字段名称
     */
    @Override
    public void deleteBy(List<T> itemList, String... searchColNames) {
        // A null or empty list is a no-op.
        if (itemList != null && !itemList.isEmpty()) {
            // 在没有指定删除条件的情况下, 判定任意一条数据不存在(为空), 均禁止删除
            if (ArrayUtils.isEmpty(searchColNames) && itemList.stream().anyMatch(i -> BeanUtils.isEmpty(i))) {
                // With no condition columns, if any item is empty by BeanUtils.isEmpty the whole
                // call is rejected before anything is deleted.
                throw new JdbcException("SINO.EXCEPTION.DELETE_REQUIRE_NONE_EMPTY_BEAN");
            }

            // Without condition columns the ids come straight from the items, and items lacking an
            // id are skipped. With condition columns, selectIdList supplies the ids from the items
            // and those names. Either way the delete runs through deleteByIdList, with its trail,
            // audit log and eviction.
            final List<ID> idList = ArrayUtils.isEmpty(searchColNames) ?
                /* 已知ID时直接取ID, 无需使用"select id"再次查询 */
                itemList.stream().filter(i -> i.getId() != null).map(i -> i.getId()).collect(Collectors.toList()) :
                this.selectIdList(itemList, ArrayUtils.asList(searchColNames));

            // An empty id list means nothing matched, so deleteByIdList is not called.
            if (!idList.isEmpty()) {
                this.deleteByIdList(idList);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param item              持久化实体对象数据
     * @param updateColNameList 执行更新的字段
     * @param searchColNames    作为更新条件的字段名称
     */
    @Override
    public void update(T item, List<String> updateColNameList, String... searchColNames) {
        // The names are copied so the caller's list stays untouched. A null list becomes empty,
        // which leaves the active flags exactly as updatable() set them.
        final List<String> cloneUpdateColNames = updateColNameList == null ? new ArrayList<>() : new ArrayList<>(updateColNameList);
        final EntityContextInstance contextInstance = EntityContextInstance.updatable(item);
        // With explicit names, a column stays active only if its name matches one of them,
        // ignoring case. For example, ["name"] keeps NAME active and deactivates every other
        // column, including ones updatable() had marked.
        if (!cloneUpdateColNames.isEmpty()) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(cloneUpdateColNames.stream().anyMatch(n -> n.equalsIgnoreCase(c.getColumnContext().getColumnName()))));
        }

        // Nothing runs, not even postUpdate, unless isColumnUpdated finds something to write.
        if (EntityHelper.isColumnUpdated(contextInstance)) {
            List<T> oldItemList = new ArrayList<>();
            final List<String> updatedColumnNameList = new ArrayList<>();
            // Without condition columns the single row is addressed by the item's id. Otherwise
            // every row matching the item on searchColNames is updated.
            if (ArrayUtils.isEmpty(searchColNames)) {
                // The old row is read before the write, because it supplies the trail's old
                // values, the audit-log old side and the cacheEvict argument.
                final T oldItem = this.selectById(item.getId());
                if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                    // 审计(UPDATE操作审计, 过程数据即审计记录)
                    final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                    if (auditTrailEntryData != null) {
                        String table = this.getTable();
                        final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                        final String finalTable = table;
                        // On this path every active auditable column produces a line whether or
                        // not its value differs from the old row. The condition-column path below
                        // records only values that differ.
                        contextInstance.getColumnContextInstanceList().stream()
                                       .filter(c -> c.isActive() && AuditTrailHelper.auditTrailableColumn(finalTable, c.getColumnContext().getColumnName()))
                                       .forEach(c -> {
                                            CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                            line.setRecordType(SqlType.UPDATE.name());
                                            line.setTargetId(finalTable + "$" + item.getId());
                                            line.setTableName(finalTable);
                                            // Column names are stored upper-cased on update lines,
                                            // and getText is called with that upper-cased name.
                                            line.setColumn(c.getColumnContext().getColumnName().toUpperCase());
                                            line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getColumnContext().getValue(oldItem))));
                                            line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getValue())));
                                            recordLineList.add(line);
                                        });
                        if (!recordLineList.isEmpty()) {
                            // The table variable is reused to hold the ancient target id, and the
                            // lines are filed under it.
                            table = AuditTrailAspect.getAncientTargetId(table, item.getId());
                            AuditTrailAspect.addRecordLine(table, recordLineList);
                        }
                    }
                }
                oldItemList.add(oldItem);
                // The update runs after the trail lines are queued, using the same active flags
                // that chose the audited columns.
                this.daoMapper.updateById(contextInstance);
                // The active columns become the changed-column list passed to postUpdate.
                contextInstance.getColumnContextInstanceList()
                               .stream()
                               .filter(EntityColumnContextInstance::isActive)
                               .forEach(c -> updatedColumnNameList.add(c.getColumnContext().getColumnName()));
            } else {
                // 存在选择条件
                oldItemList.addAll(this.selectList(item, ArrayUtils.asList(searchColNames), CollectionUtils.<String>emptyList()
                ));
                // When nothing matches, no statement runs and idList ends up empty, but postUpdate
                // is still called with empty lists if the table has a service.
                if (!oldItemList.isEmpty()) {
                    final int chunkSize = this.dialect.getInClauseIdMaxQty();
                    // Every chunk reuses the same contextInstance, so all matched rows receive
                    // identical new values. Each chunk's ids go to one updateByIds statement.
                    final ListChunkIterator<T> chunkIterator = ListChunkIterator.of(oldItemList, chunkSize);
                    while (chunkIterator.hasNext()) {
                        final List<T> chunkList = chunkIterator.nextChunk();
                        if (AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                            // 审计(UPDATE操作审计, 过程数据即审计记录)
                            final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                            if (auditTrailEntryData != null) {
                                String table = this.getTable();
                                final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();
                                for (T oldItem : chunkList) {
                                    final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                                    final String finalTable = table;
                                    contextInstance.getColumnContextInstanceList().stream()
                                                   .filter(c -> c.isActive() && AuditTrailHelper.auditTrailableColumn(finalTable, c.getColumnContext().getColumnName()))
                                                   .forEach(c -> {
                                                       final Object oldValue = c.getColumnContext().getValue(oldItem);
                                                       // A line is written only when ObjectUtils.equals
                                                       // reports that the old and new values differ.
                                                       if (!ObjectUtils.equals(oldValue, c.getValue())) {
                                                           CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                                           line.setRecordType(SqlType.UPDATE.name());
                                                           line.setTargetId(finalTable + "$" + oldItem.getId());
                                                           line.setTableName(finalTable);
                                                           line.setColumn(c.getColumnContext().getColumnName().toUpperCase());
                                                           line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(oldValue)));
                                                           line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getValue())));
                                                           recordLineList.add(line);
                                                       }
                                                   });
                                    if (!recordLineList.isEmpty()) {
                                        map.put(oldItem.getId(), recordLineList);
                                    }
                                }
                                if (!map.isEmpty()) {
                                    final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(table, new ArrayList<>(map.keySet()));
                                    targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                                }
                            }
                        }

                        // The ids come from the rows read above, so only rows that matched the
                        // condition are touched.
                        this.daoMapper.updateByIds(contextInstance, chunkList.stream().map(Persistable::getId).collect(Collectors.toList()));
                    }
                    // The active columns are collected once, after all chunks have run.
                    contextInstance.getColumnContextInstanceList()
                                   .stream().filter(c -> c.isActive())
                                   .forEach(c -> updatedColumnNameList.add(c.getColumnContext().getColumnName()));
                }
            }

            // The ids of the old rows drive the read-back, so the new rows correspond to what was
            // actually matched.
            final List<ID> idList = oldItemList.stream().map(i -> i.getId()).collect(Collectors.toList());
            // 判断是否需要确切的执行(CacheEvict)
            final boolean cacheEvictOverrided = this.isCacheEvictOverrided();
            // 判断是否需要确切的日志
            final boolean auditable = AuditLogHelper.auditable(AuditDatabaseOperation.UPDATE);
            // The read-back, audit log and eviction happen only when cacheEvict is overridden or
            // the UPDATE audit log is enabled.
            if (cacheEvictOverrided || auditable) {
                // 取出相关数据(得到最终更新后的记录)
                final List<T> newItemList = this.selectListByIds(idList);
                // auditUpdate pairs each old row with the re-read row that has the same id.
                this.auditUpdate(oldItemList, newItemList);
                // 通知缓存更新数据
                for (T newItem : newItemList) {
                    // 获取对应数据
                    final T oldItem = oldItemList.stream().filter(i -> i.getId().equals(newItem.getId())).findAny().orElse(null);
                    // The old row is matched by id and is null if none matches. Eviction goes
                    // through the current proxy.
                    SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(oldItem, newItem);
                }
            }

            // 更新成功后需要调用后置方法
            final GenericService<T, ID> service = SinoBeanContext.getServiceByTable(this.getTable());
            // The service is looked up by table name. postUpdate receives the changed columns and
            // affected ids even when the read-back was skipped.
            if (service != null) {
                service.postUpdate(updatedColumnNameList, idList);
            }
        }
    }

    /**
     * 根据ID列表更新数据
     *
     * @param item           持久化实体对象数据
     * @param idList         ID列表
     * @param updateColNames 执行更新的字段
     */
    @Override
    public void updateByIds(T item, List<ID> idList, String... updateColNames) {
        // Explicit names select the active columns, ignoring case. With no names, the flags set by
        // updatable() stand.
        final EntityContextInstance contextInstance = EntityContextInstance.updatable(item);
        if (updateColNames != null && updateColNames.length > 0) {
            final List<String> cloneUpdateColNames = ArrayUtils.asList(updateColNames);
            contextInstance.getColumnContextInstanceList()
                           .forEach(p -> p.setActive(CollectionUtils.containsIgnoreCase(cloneUpdateColNames, p.getColumnContext().getColumnName())));
        }

        if (EntityHelper.isColumnUpdated(contextInstance)) {
            // Rows are read by the given ids. Ids without a stored row are not updated, because
            // the statements use ids taken from these rows.
            final List<T> oldItemList = this.selectListByIds(idList);
            final int chunkSize = this.dialect.getInClauseIdMaxQty();
            // For example, 2500 rows with an IN limit of 1000 produce three updateByIds statements
            // covering 1000, 1000 and 500 rows, all with the same new values.
            final ListChunkIterator<T> chunkIterator = ListChunkIterator.of(oldItemList, chunkSize);
            while (chunkIterator.hasNext()) {
                final List<T> chunkList = chunkIterator.nextChunk();
                if (AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                    // 审计(UPDATE操作审计, 过程数据即审计记录)
                    final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                    if (auditTrailEntryData != null) {
                        String table = this.getTable();
                        final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();
                        for (T oldItem : chunkList) {
                            final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                            contextInstance.getColumnContextInstanceList().stream()
                                           .filter(c -> c.isActive() && AuditTrailHelper.auditTrailableColumn(table, c.getColumnContext().getColumnName()))
                                           .forEach(c -> {
                                               final Object oldValue = c.getColumnContext().getValue(oldItem);
                                               // Only values that differ from the stored row
                                               // produce a trail line.
                                               if (!ObjectUtils.equals(oldValue, c.getValue())) {
                                                   CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                                   line.setRecordType(SqlType.UPDATE.name());
                                                   line.setTargetId(table + "$" + oldItem.getId());
                                                   line.setTableName(table);
                                                   line.setColumn(c.getColumnContext().getColumnName().toUpperCase());
                                                   line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(oldValue)));
                                                   line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getValue())));
                                                   recordLineList.add(line);
                                               }
                                           });
                            if (!recordLineList.isEmpty()) {
                                map.put(oldItem.getId(), recordLineList);
                            }
                        }
                        if (!map.isEmpty()) {
                            final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(table, new ArrayList<>(map.keySet()));
                            targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                        }
                    }
                }
                // The statement for this chunk runs after its trail lines have been queued.
                this.daoMapper.updateByIds(contextInstance, chunkList.stream().map(Persistable::getId).collect(Collectors.toList()));
            }

            // 判断是否需要确切的执行(CacheEvict)
            final boolean cacheEvictOverrided = this.isCacheEvictOverrided();
            // 判断是否需要确切的日志
            final boolean auditable = AuditLogHelper.auditable(AuditDatabaseOperation.UPDATE);
            // As in the other update paths, the read-back and eviction depend on a cacheEvict
            // override or an enabled UPDATE audit log.
            if (cacheEvictOverrided || auditable) {
                // 取出相关数据(得到最终更新后的记录)
                final List<T> updatedColumnNameList = this.selectListByIds(idList);
                this.auditUpdate(oldItemList, updatedColumnNameList);
                // 通知缓存更新数据
                for (T newItem : updatedColumnNameList) {
                    // 获取对应数据
                    final T oldItem = oldItemList.stream().filter(i -> i.getId().equals(newItem.getId())).findAny().orElse(null);
                    SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(oldItem, newItem);
                }
            }

            // The names of the active columns are passed to postUpdate together with the caller's
            // idList as given, not the filtered ids.
            final List<String> updatedColumnNameList = contextInstance.getColumnContextInstanceList()
                                                                      .stream()
                                                                      .filter(c -> c.isActive())
                                                                      .map(c -> c.getColumnContext().getColumnName())
                                                                      .collect(Collectors.toList());
            // 更新成功后需要调用后置方法
            final GenericService<T, ID> service = SinoBeanContext.getServiceByTable(this.getTable());
            if (service != null) {
                // postUpdate runs only when the table has a registered service.
                service.postUpdate(updatedColumnNameList, idList);
            }
        }
    }

    /**
     * @param itemList       持久化实体对象列表
     * @param updateColNames 执行更新的字段列表
     */
    @Override
    public void update(List<T> itemList, String... updateColNames) {
        // A null or empty list is a no-op.
        if (itemList != null && !itemList.isEmpty()) {
            final List<String> updateColNameList = new ArrayList<>();
            // Without explicit names, the columns come from the first item only: its active non-id
            // columns under updatable(). That same column list is then applied to every item in
            // the batch.
            if (ArrayUtils.isEmpty(updateColNames)) {
                final T item = itemList.get(0);
                final EntityContextInstance contextInstance = EntityContextInstance.updatable(item);
                contextInstance.getColumnContextInstanceList()
                               .forEach(i -> {
                                   // 元素激活中且不为ID列
                                   if (i.isActive() && !EntityHelper.isIdInstance(i)) {
                                       updateColNameList.add(i.getColumnContext().getColumnName());
                                   }
                               });
            } else {
                // Explicit names are used exactly as given, including their case.
                updateColNameList.addAll(Arrays.asList(updateColNames));
            }

            // An empty column list means nothing is updated and postUpdate is not called.
            if (!updateColNameList.isEmpty()) {
                final List<ID> idList = itemList.stream().map(i -> i.getId()).collect(Collectors.toList());
                // The old rows are read once for all items before any statement runs.
                final List<T> oldItemList = this.selectListByIds(idList);
                // 可操作的字段数量
                final int updateColQty = updateColNameList.size();
                int chunkSize = this.dialect.getInClauseIdMaxQty();
                // 单条SQL允许的最大参数数量
                final int maxParamQty = this.dialect.getMaxParamQty();
                // The formula counts updateColQty * 2 + 1 parameters per item and shrinks the
                // IN-based chunk size when the total would exceed getMaxParamQty. For example, an
                // IN limit of 1000, a parameter limit of 2000 and 3 columns give 1000 × 7 = 7000 >
                // 2000, so the chunk becomes 2000 / 7 = 285 items.
                if (maxParamQty < chunkSize * (updateColQty * 2 + 1)) {
                    chunkSize = maxParamQty / (updateColQty * 2 + 1);
                }

                // The chunks are taken from the caller's items, which carry the new values, not
                // from the old rows.
                final ListChunkIterator<T> chunkIterator = ListChunkIterator.of(itemList, chunkSize);
                while (chunkIterator.hasNext()) {
                    final List<T> chunkItemList = chunkIterator.nextChunk();
                    if (AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                        // 审计(UPDATE操作审计, 过程数据即审计记录)
                        final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                        if (auditTrailEntryData != null) {
                            String table = this.getTable();
                            final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();
                            for (T newItem : chunkItemList) {
                                // deleteFile marks an item whose lines must be grouped under the
                                // file's former owner rather than under the file row.
                                boolean deleteFile = false;
                                // 旧数据
                                final T oldItem = oldItemList.stream().filter(i -> i.getId().equals(newItem.getId())).findFirst().get();
                                final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                                for (String updateColName : updateColNameList) {
                                    // 可审计日志记录
                                    if (AuditTrailHelper.auditTrailableColumn(table, updateColName)) {
                                        Object oldValue = null;
                                        Object newValue = null;
                                        // 没有找到相关字段时取扩展数据
                                        if (ReflectionUtils.findField(this.getType(), updateColName) == null) {
                                            oldValue = oldItem.getExt$().get(updateColName);
                                            newValue = newItem.getExt$().get(updateColName);
                                        } else {
                                            oldValue = ReflectionUtils.getFieldValue(oldItem, updateColName);
                                            newValue = ReflectionUtils.getFieldValue(newItem, updateColName);
                                        }
                                        // Only differing values are recorded.
                                        if (!ObjectUtils.equals(oldValue, newValue)) {
                                            CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                            line.setTargetId(table + "$" + oldItem.getId());
                                            line.setTableName(table);
                                            // 审计入口的动作类型
                                            final AuditTrailType auditTrailType = auditTrailEntryData.getEntry().value();
                                            // When the entry is a DELETE action and the TARGETID
                                            // column of T_CORE_FILE changes, the line is recorded
                                            // as a DELETE on NAME carrying the file's name instead
                                            // of as an update of TARGETID.
                                            if (AuditTrailType.DELETE.equals(auditTrailType) && "TARGETID".equalsIgnoreCase(updateColName) && "T_CORE_FILE".equalsIgnoreCase(table)) {
                                                // 文件删除时记录文件名
                                                deleteFile = true;
                                                line.setRecordType(SqlType.DELETE.name());
                                                CoreFileBean file = (CoreFileBean) oldItem;
                                                line.setColumn("NAME");
                                                line.setOldValue(file.getName());
                                            } else {
                                                line.setRecordType(SqlType.UPDATE.name());
                                                line.setColumn(updateColName.toUpperCase());
                                                line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(oldValue)));
                                                line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(newValue)));
                                            }
                                            recordLineList.add(line);
                                        }
                                    }
                                }
                                if (!recordLineList.isEmpty()) {
                                    // File lines are recorded immediately under their owner's
                                    // target. All other lines are queued by id for a single lookup
                                    // per chunk.
                                    if (deleteFile) {
                                        // 文件相关的审计按文件原所属对象聚合
                                        CoreFileBean file = (CoreFileBean) oldItem;
                                        String strTargetId;
                                        // The old target id "TABLE$ID" is split at its first "$".
                                        // For example, "T_ORDER$42" has the "$" at index 7, giving
                                        // table "T_ORDER" and id "42", which getAncientTargetId
                                        // then resolves. With no "$", or a leading one, the raw
                                        // target id is used.
                                        int index = file.getTargetId().indexOf("$");
                                        if (index > 0 && index < file.getTargetId().length()) {
                                            final String strOldTable = file.getTargetId().substring(0, index);
                                            final String strOldId = file.getTargetId().substring(index + 1);
                                            strTargetId = AuditTrailAspect.getAncientTargetId(strOldTable, strOldId);
                                        } else {
                                            strTargetId = file.getTargetId();
                                        }
                                        AuditTrailAspect.addRecordLine(strTargetId, recordLineList);
                                    } else {
                                        map.put(newItem.getId(), recordLineList);
                                    }
                                }
                            }
                            if (!map.isEmpty()) {
                                // One target lookup per chunk covers all queued ids.
                                final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(table, new ArrayList<>(map.keySet()));
                                targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                            }
                        }
                    }

                    // 拆分列表让拆分后的SQL能在一个事务内执行
                    this.daoMapper.batchUpdateByIds(
                        this.getEntityContext(),
                        chunkItemList.stream().map(chunkItem -> EntityContextInstance.updatable(chunkItem)).collect(Collectors.toList()),
                        updateColNameList
                    );
                }
                // 判断是否需要确切的执行(CacheEvict)
                final boolean cacheEvictOverrided = this.isCacheEvictOverrided();
                // 判断是否需要确切的日志
                final boolean auditable = AuditLogHelper.auditable(AuditDatabaseOperation.UPDATE);
                // As in the other update paths, the read-back and eviction depend on a cacheEvict
                // override or an enabled UPDATE audit log.
                if (cacheEvictOverrided || auditable) {
                    // The rows are re-read by the ids of all items, not per chunk.
                    final List<T> newItemList = this.selectListByIds(idList);
                    this.auditUpdate(oldItemList, newItemList);
                    // 通知缓存逐条更新数据
                    for (T item : newItemList) {
                        // 获取旧数据
                        final T oldItem = oldItemList.stream().filter(i -> i.getId().equals(item.getId())).findAny().orElse(null);
                        SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(oldItem, item);
                    }
                }

                // 更新成功后需要调用后置方法
                final GenericService<T, ID> service = SinoBeanContext.getServiceByTable(this.getTable());
                // postUpdate receives the column list that was used and the ids of every item.
                if (service != null) {
                    service.postUpdate(updateColNameList, idList);
                }
            }
        }
    }

    /**
     * @param rawOrProxyItemList 更新后的持久化对象
     * @return 更新后的持久化对象
     */
    @Override
    public List<T> updateIfChanged(List<T> rawOrProxyItemList) {
        // A null or empty list returns CollectionUtils.emptyList() without touching the database.
        if (null != rawOrProxyItemList && !rawOrProxyItemList.isEmpty()) {
            // A single read loads the stored rows for all ids, and these act as the baseline for
            // change detection.
            final List<T> selectedItemList = this.selectListByIds(rawOrProxyItemList.stream().map(i -> i.getId()).collect(Collectors.toList()));

            // 保存结果
            List<T> resultList = new ArrayList<>();
            final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();

            // Proxy detection looks at the first element only. Every element is then handled the
            // same way, so a mixed list is treated according to the first element's kind.
            final boolean proxy = BeanPropertyListener.class.isAssignableFrom(rawOrProxyItemList.get(0).getClass());
            // Each item must have a stored row. Otherwise CheckedException stops the loop, leaving
            // the items processed before it already updated.
            for (T rawOrProxyItem : rawOrProxyItemList) {
                // 通过ID取出对应数据
                final T oldItem = selectedItemList.stream()
                                                  .filter(i -> i.getId().equals(rawOrProxyItem.getId()))
                                                  .findFirst()
                                                  .orElseThrow(() -> new CheckedException("SINO.EXCEPTION.NO_VALUE_EXISTS"));
                // 准备最终修改后数据
                final T proxyItem = BeanUtils.getPropertyListenerProxy(ObjectUtils.clone(oldItem));
                // proxyItem is a listener proxy over a clone of the stored row, so only values
                // copied onto it register as changes.
                if (proxy) {
                    // 代理数据需要获取变化的属性事件有且仅有这些属性被修改
                    final List<BeanPropertyEvent> eventList = ((BeanPropertyListener) rawOrProxyItem).getChangedPropertyEventList();
                    // An input proxy with no change events is skipped: it is neither updated nor
                    // included in the result.
                    if (eventList.isEmpty()) {
                        continue;
                    }
                    // Each changed property is copied from the input onto the proxy. Afterwards,
                    // proxy events whose names do not match an input event (ignoring case) are
                    // removed, while events with an empty name are kept.
                    eventList.forEach(e -> e.getPropertyDescriptor().passValue(rawOrProxyItem, proxyItem));
                    // 仅保留与原始数据变更属性对应的变更事件
                    ((BeanPropertyListener) proxyItem).getChangedPropertyEventList().removeIf(e -> !StringUtils.isEmpty(e.getName()) &&
                        eventList.stream().noneMatch(re -> e.getName().equalsIgnoreCase(re.getName())));
                } else {
                    // 非代理数据由于无法分辨修改了哪些字段, 则不是null数据则视为修改(故对象属性必须明确)
                    this.getEntityContext().getColumnContextList().forEach(c -> {
                        // For a plain object, every non-ext$ column with a non-null input value is
                        // copied. A null in the input therefore cannot clear a column through this
                        // method.
                        if (!c.getPropertyDescriptor().isExt$BeanProperty()) {
                            final Object value = c.getPropertyDescriptor().getPropertyValue(rawOrProxyItem);
                            if (null != value) {
                                c.getPropertyDescriptor().passValue(rawOrProxyItem, proxyItem);
                            }
                        }
                    });
                }

                // isItemUpdated decides whether anything changed. Unchanged items produce no
                // statement and do not appear in the result.
                if (EntityHelper.isItemUpdated(proxyItem)) {
                    final EntityContextInstance proxyContextInstance = EntityContextInstance.updatable(proxyItem);
                    if(AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                        // 审计(UPDATE操作审计, 过程数据即审计记录)
                        final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                        if (auditTrailEntryData != null) {
                            final String table = this.getTable();
                            final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                            // Every active auditable column produces a line here, with old values
                            // taken from the stored row.
                            proxyContextInstance.getColumnContextInstanceList().stream()
                                                .filter(c -> c.isActive() && AuditTrailHelper.auditTrailableColumn(table, c.getColumnContext().getColumnName()))
                                                .forEach(c -> {
                                                    CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                                    line.setRecordType(SqlType.UPDATE.name());
                                                    line.setTargetId(table + "$" + oldItem.getId());
                                                    line.setTableName(table);
                                                    line.setColumn(c.getColumnContext().getColumnName().toUpperCase());
                                                    line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getColumnContext().getValue(oldItem))));
                                                    line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(c.getValue())));
                                                    recordLineList.add(line);
                                                });
                            if (!recordLineList.isEmpty()) {
                                // Lines are collected across all items and filed with a single
                                // target lookup after the loop.
                                map.put(oldItem.getId(), recordLineList);
                            }
                        }
                    }
                    // Each changed item is written with its own updateById statement.
                    this.daoMapper.updateById(proxyContextInstance);

                    // 获取对应数据 (read past the DAO's cache, which still holds the old row)
                    final T newItem = this.selectByIdIfPresent(oldItem.getId());
                    // The result holds the re-read rows of changed items only, in input order.
                    resultList.add(newItem);
                    // In this method the audit log and eviction run for every changed item,
                    // without checking for a cacheEvict override.
                    this.auditUpdate(Arrays.asList(oldItem), Arrays.asList(newItem));
                    // 通知缓存更新数据
                    SinoAopContext.<GenericDao<T, ID>>currentProxy().cacheEvict(oldItem, newItem);

                    // postUpdate runs once per changed item, with that item's active columns and
                    // its id.
                    final List<String> updatedColumnNameList = proxyContextInstance.getColumnContextInstanceList()
                                                                                   .stream()
                                                                                   .filter(c -> c.isActive())
                                                                                   .map(c -> c.getColumnContext().getColumnName())
                                                                                   .collect(Collectors.toList());
                    // 更新成功后需要调用后置方法
                    final GenericService<T, ID> service = SinoBeanContext.getServiceByTable(this.getTable());
                    if (service != null) {
                        service.postUpdate(updatedColumnNameList, Arrays.asList(proxyItem.getId()));
                    }
                }
            }
            // The single target lookup covers every item that queued lines.
            if (!map.isEmpty()) {
                final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(this.getTable(), new ArrayList<>(map.keySet()));
                targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
            }
            return resultList;
        }

        // This empty list is returned only for null or empty input. When no item changed, the
        // empty resultList is returned instead.
        return CollectionUtils.emptyList();
    }

    @Override
    public void updateCreatedBy(List<T> itemList) {
        // The list must not be null, since isEmpty is called on it directly. An empty list is a
        // no-op.
        if (!itemList.isEmpty()) {
            // The created-by columns are the entity's columns accepted by
            // EntityHelper.isCreatedByColumn. If there are none, nothing happens.
            final List<EntityColumnContext> createdByColumnList = this.getEntityContext().getColumnContextList().stream()
                                                                                        .filter(c -> EntityHelper.isCreatedByColumn(c.getColumnName()))
                                                                                        .collect(Collectors.toList());
            if (!createdByColumnList.isEmpty()) {
                // The old rows are read before the write so the trail and audit log have old
                // values.
                final List<T> oldItemList = this.selectListByIds(itemList.stream().map(i -> i.getId()).collect(Collectors.toList()));
                final List<EntityContextInstance> contextInstanceList = itemList.stream()
                                                                                .map(i -> EntityContextInstance.updatable(i))
                                                                                .collect(Collectors.toList());
                // One batch statement covers all items, without chunking, and updates only the
                // created-by columns using the items' values.
                this.daoMapper.batchUpdateByIds(
                    this.getEntityContext(),
                    contextInstanceList,
                    createdByColumnList.stream().map(EntityColumnContext::getColumnName).collect(Collectors.toList())
                );

                if (AuditTrailHelper.auditTrail() && AuditTrailHelper.auditTrailable(this.getTable(), AuditDatabaseOperation.UPDATE)) {
                    // 审计(UPDATE操作审计, 过程数据即审计记录)
                    final Map<ID, List<CoreAuditTrailRecordLineBean>> map = new HashMap<>();
                    final AuditTrailAspect.AuditTrailEntryData auditTrailEntryData = AuditTrailAspect.getAuditTrailEntryData();
                    if (auditTrailEntryData != null) {
                        String table = this.getTable();
                        for (T item : itemList) {
                            final List<CoreAuditTrailRecordLineBean> recordLineList = new ArrayList<>();
                            // 旧数据
                            final T oldItem = oldItemList.stream().filter(s -> s.getId().equals(item.getId())).findAny().get();
                            // Every created-by column gets a line, even when its value is
                            // unchanged.
                            for (EntityColumnContext columnContext : createdByColumnList) {
                                CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
                                line.setRecordType(SqlType.UPDATE.name());
                                line.setTargetId(table + "$" + oldItem.getId());
                                line.setTableName(table);
                                line.setColumn(columnContext.getColumnName().toUpperCase());
                                line.setOldValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(columnContext.getValue(oldItem))));
                                line.setNewValue(RestFieldValueTextContainer.getText(line.getColumn(), ObjectUtils.toString(columnContext.getValue(item))));
                                recordLineList.add(line);
                            }
                            if (!recordLineList.isEmpty()) {
                                map.put(oldItem.getId(), recordLineList);
                            }
                        }
                    }
                    if (!map.isEmpty()) {
                        final Map<ID, String> targetMap = AuditTrailAspect.getAncientTargetMap(this.getTable(), new ArrayList<>(map.keySet()));
                        targetMap.forEach((k, v) -> AuditTrailAspect.addRecordLine(v, map.get(k)));
                    }
                }

                // The in-memory items act as the new side of the audit log. The rows are not
                // re-read, and this method calls no cacheEvict.
                this.auditUpdate(oldItemList, itemList);

                // postUpdate receives the created-by column names and all item ids.
                final GenericService<T, ID> service = SinoBeanContext.getServiceByTable(this.getTable());
                if (service != null) {
                    service.postUpdate(
                        createdByColumnList.stream().map(EntityColumnContext::getColumnName).collect(Collectors.toList()), itemList.stream()
                                                                                                                                     .map(i -> i.getId())
                                                                                                                                     .collect(Collectors.toList())
                    );
                }
            }
        }

    }

    /**
     * 根据键值查询数据
     *
     * @param id 主键值
     * @return 实体类对象
     */
    @Override
    public T selectByIdIfPresent(ID id) {
        // A one-id list with empty column and order lists reads the row. If the mapper returns
        // rows, the first one is mapped to the entity type; with no rows the result is null.
        final List<Map<String, Object>> mapList = this.daoMapper.selectByIds(this.getEntityContext(), Arrays.asList(id), CollectionUtils.emptyList(), CollectionUtils.emptyList());
        return mapList.isEmpty() ? null : PersistableHelper.mapToPersistable(mapList.get(0), this.getType());
    }

    /**
     * 根据持久化数据自身查询，要求返回数据必须是一条
     *
     * @param item           关键字实体对象
     * @param selectColNames 选择列名
     * @return 实体类对象
     */
    @Override
    public T selectOneIfPresent(T item, String... selectColNames) {
        // The active columns of instance(item) form the condition, and the chosen columns are
        // selected with no ordering.
        final List<Map<String, Object>> mapList = this.daoMapper.select(EntityContextInstance.instance(item), ArrayUtils.asList(selectColNames), CollectionUtils.<Order>emptyList());
        // No row yields null. More than one row throws NotUniqueResultJdbcException rather than
        // picking one.
        if (mapList.isEmpty()) {
            return null;
        } else if (mapList.size() > 1) {
            throw new NotUniqueResultJdbcException();
        } else {
            return PersistableHelper.mapToPersistable(mapList.get(0), this.getType());
        }
    }

    /**
     * 根据键值查询单列数据
     *
     * @param id      主键值
     * @param colName 列名
     * @param colType 列类型
     * @return 单列数据
     */
    @Override
    public <V> V selectColumnById(ID id, String colName, Class<V> colType) {
        // Only the requested column is selected for the single id.
        final List<Map<String, Object>> mapList = this.daoMapper.selectByIds(this.getEntityContext(), Arrays.asList(id), ArrayUtils.asList(colName), CollectionUtils.emptyList());
        if (mapList.isEmpty()) {
            return null;
        } else if (mapList.size() > 1) {
            throw new NotUniqueResultJdbcException();
        } else {
            // The first value of the row map is converted to colType by ConvertUtils.
            return ConvertUtils.convert(CollectionUtils.getFirstValue(mapList.get(0)), colType);
        }
    }

    /**
     * 根据数据查询单列数据
     *
     * @param item           关键字
     * @param searchColNames 检索条件字段
     * @param colName        列名
     * @param colType        列类型
     * @param orders         排序
     * @return 单列数据
     */
    @Override
    public <V> List<V> selectColumnList(T item, List<String> searchColNames, String colName, Class<V> colType, Order... orders) {
        final EntityContextInstance contextInstance = EntityContextInstance.instance(item);
        // Non-empty search names replace the item's default active flags through a
        // case-insensitive match.
        if (searchColNames != null && !searchColNames.isEmpty()) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(CollectionUtils.containsIgnoreCase(searchColNames, c.getColumnContext().getColumnName())));
        }

        // Null orders become an empty list, so the select runs unordered.
        final List<Order> orderList = orders == null ? CollectionUtils.emptyList() : Arrays.asList(orders);
        final List<Map<String, Object>> mapList = this.daoMapper.select(contextInstance, ArrayUtils.asList(colName), orderList);
        // Collecting a parallel stream into a list keeps encounter order, so the database ordering
        // survives the conversion.
        return mapList.parallelStream()
                      .map(m -> ConvertUtils.convert(CollectionUtils.getFirstValue(m), colType))
                      .collect(Collectors.toList());
    }

    /**
     * 查询所有数据
     *
     * @param orderList      排序条件
     * @param selectColNames 选择列名
     * @return 实体对象列表
     */
    @Override
    public List<T> selectAll(List<Order> orderList, String... selectColNames) {
        // A newly constructed entity of the bound type serves as the condition object for this
        // select.
        final List<Map<String, Object>> mapList = this.daoMapper.select(EntityContextInstance.instance(ClassUtils.newInstance(this.getType())), ArrayUtils.asList(selectColNames), orderList);
        return mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, this.getType())).collect(Collectors.toList());
    }

    /**
     * 根据主键值查找记录
     *
     * @param idList            主键列表
     * @param selectColNameList 选择列名
     * @param orders            排序条件
     * @return 实体类对象
     */
    @Override
    public List<T> selectListByIds(List<ID> idList, List<String> selectColNameList, Order... orders) {
        // The id-based read, including chunking and any in-memory sort, happens in
        // selectMapListByIdList. Each row map is then converted to the entity type.
        final List<Map<String, Object>> mapList = this.selectMapListByIdList(idList, selectColNameList, orders);
        return mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, this.getType())).collect(Collectors.toList());
    }

    /**
     * 根据主键值查找记录
     *
     * @param idList         主键列表
     * @param colName        列名
     * @param colType        列类型
     * @param orders         排序条件
     * @return 单列数据列表
     */
    @Override
    public <V> List<V> selectColumnsByIds(List<ID> idList, String colName, Class<V> colType, Order... orders) {
        final List<Map<String, Object>> mapList = this.selectMapListByIdList(idList, Collections.singletonList(colName), orders);
        // The value is looked up by column name ignoring case, rather than by taking the first
        // entry of the map.
        return mapList.parallelStream()
                      .map(m -> CollectionUtils.getValueIgnorecase(m, colName))
                      .map(v -> ConvertUtils.convert(v, colType))
                      .collect(Collectors.toList());
    }

    /**
     * 根据数据查询数据列表
     *
     * @param item              关键字实体对象
     * @param searchColNames    检索条件字段
     * @param selectColNameList 选择列名
     * @param orders            排序
     * @return 实体对象集合
     */
    @Override
    public List<T> selectList(T item, List<String> searchColNames, List<String> selectColNameList, Order... orders) {
        final EntityContextInstance contextInstance = EntityContextInstance.instance(item);
        // Non-empty search names replace the item's default active flags through a
        // case-insensitive match.
        if (searchColNames != null && !searchColNames.isEmpty()) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(CollectionUtils.containsIgnoreCase(searchColNames, c.getColumnContext().getColumnName())));
        }
        // A null select list is replaced with an empty one before it reaches the mapper.
        if (selectColNameList == null) {
            selectColNameList = CollectionUtils.emptyList();
        }

        // The mapper receives the orders converted through ArrayUtils.asList.
        final List<Map<String, Object>> mapList = this.daoMapper.select(contextInstance, selectColNameList, ArrayUtils.asList(orders));
        return mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, this.getType())).collect(Collectors.toList());
    }

    /**
     * 根据数据列表查询数据
     *
     * @param itemList          关键字实体对象列表
     * @param searchColNameList 检索条件字段列表
     * @param selectColNameList 选择列名列表
     * @param orders            排序
     * @return 实体对象集合
     */
    @Override
    public List<T> selectList(List<T> itemList, List<String> searchColNameList, List<String> selectColNameList, Order... orders) {
        // Chunking and any in-memory sort are handled by selectMapList.
        final List<Map<String, Object>> mapList = this.selectMapList(itemList, searchColNameList, selectColNameList, orders);
        return mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, this.getType())).collect(Collectors.toList());
    }

    /**
     * 根据数据列表查询单列数据
     *
     * @param itemList          关键字实体对象列表
     * @param searchColNameList 检索条件字段列表
     * @param colName           列名
     * @param colType           列类型
     * @param orders            排序
     * @return 单列数据集合
     */
    @Override
    public <V> List<V> selectList(List<T> itemList, List<String> searchColNameList, String colName, Class<V> colType, Order... orders) {
        // A new one-element list is built so that selectMapList can add order columns to it
        // without affecting anything else.
        final List<String> selectColNameList = new ArrayList<>();
        selectColNameList.add(colName);
        final List<Map<String, Object>> mapList = this.selectMapList(itemList, searchColNameList, selectColNameList, orders);
        // The value is read by name ignoring case, then converted to colType. Row order is
        // preserved.
        return mapList.parallelStream()
                      .map(m -> ConvertUtils.convert(CollectionUtils.getValueIgnorecase(m, colName), colType))
                      .collect(Collectors.toList());
    }

    /**
     * 查询满足条件的第一条数据
     *
     * @param item              关键字实体对象
     * @param searchColNameList 检索条件字段列表
     * @param selectColNameList 选择列名列表
     * @param orders            排序
     * @return 实体对象
     */
    @Override
    public T selectFirstIfPresent(T item, List<String> searchColNameList, List<String> selectColNameList, Order... orders) {
        final EntityContextInstance contextInstance = EntityContextInstance.instance(item);
        // Non-empty search names replace the item's default active flags through a
        // case-insensitive match.
        if (searchColNameList != null && !searchColNameList.isEmpty()) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(CollectionUtils.containsIgnoreCase(searchColNameList, c.getColumnContext().getColumnName())));
        }

        // The mapper returns a single row map, or null when nothing matches.
        final Map<String, Object> map = this.daoMapper.selectFirst(contextInstance, selectColNameList, ArrayUtils.asList(orders));
        return map == null ? null : PersistableHelper.mapToPersistable(map, this.getType());
    }

    /**
     * 根据数据查询数据(Union查询)
     *
     * @param item              关键字实体对象
     * @param searchColNameList 检索条件字段
     * @param selectColNameList 选择列名列表
     * @param orders            排序
     * @return 实体对象集合
     */
    @Override
    public List<T> selectUnionList(T item, List<String> searchColNameList, List<String> selectColNameList, Order... orders) {
        final EntityContextInstance contextInstance = EntityContextInstance.instance(item);
        // Non-empty search names replace the item's default active flags through a
        // case-insensitive match.
        if (searchColNameList != null && !searchColNameList.isEmpty()) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(CollectionUtils.containsIgnoreCase(searchColNameList, c.getColumnContext().getColumnName())));
        }

        // Each mapped row map is converted to the entity type in order.
        final List<Map<String, Object>> mapList = this.daoMapper.selectUnion(contextInstance, selectColNameList, ArrayUtils.asList(orders));
        return mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, this.getType())).collect(Collectors.toList());
    }

    /**
     * 根据实体进行计数
     *
     * @param item           持久化实体对象
     * @param searchColNames 作为计数条件的字段名称
     * @return 计数结果
     */
    @Override
    public int countBy(T item, String... searchColNames) {
        final EntityContextInstance contextInstance = EntityContextInstance.instance(item);
        // Search names replace the default active flags, matched ignoring case against the array.
        if (!ArrayUtils.isEmpty(searchColNames)) {
            contextInstance.getColumnContextInstanceList()
                           .forEach(c -> c.setActive(ArrayUtils.containsIgnoreCase(searchColNames, c.getColumnContext().getColumnName())));
        }
        // The count uses the active columns of this single instance as its condition.
        return this.daoMapper.count(contextInstance);
    }

    /**
     * 根据列表进行计数
     *
     * @param itemList       列表数据
     * @param searchColNames 作为计数条件的字段名称
     * @return 计数结果
     */
    @Override
    public int countBy(List<T> itemList, String... searchColNames) {
        // The list must not be null, since stream() is called on it directly.
        final List<EntityContextInstance> contextInstanceList = itemList.stream()
                                                                        .map(i -> EntityContextInstance.instance(i))
                                                                        .collect(Collectors.toList());
        // The same search names are applied to every item's instance.
        if (!ArrayUtils.isEmpty(searchColNames)) {
            contextInstanceList.forEach(i -> i.getColumnContextInstanceList()
                                              .forEach(c -> c.setActive(ArrayUtils.containsIgnoreCase(searchColNames, c.getColumnContext().getColumnName()))));
        }
        // A single batchCount covers all items, without chunking.
        return this.daoMapper.batchCount(this.getEntityContext(), contextInstanceList);
    }

    /**
     * 根据Mybatis语句分页查询
     *
     * @param mybatisStatementId Mybatis中select语句id
     * @param pageable           页码数据
     * @return 分页对象
     */
    @Override
    public Page<T> selectPaginationByMybatis(String mybatisStatementId, Pageable pageable) {
        // The filter JSON is parsed into a map that becomes the parameter object of the named
        // statement.
        final Map<String, Object> parameter = JSONObject.parseObject(pageable.getFilterJson(), new TypeReference<Map<String, Object>>() {
        });
        // The paging window comes from pageable through PageRowBounds.
        final PageRowBounds rowBounds = new PageRowBounds(pageable);
        // The select runs inside a supplier, so MybatisPageHelper controls when it executes,
        // within the given row bounds.
        return MybatisPageHelper.get(rowBounds, () -> this.mybatisTemplate.<T>selectList(mybatisStatementId, parameter));
    }

    /**
     * 预处理：默认值(动态处理)
     *
     * @param itemList 待处理数据列表
     */
    @SuppressWarnings("unchecked")
    private void preInsert(List<T> itemList) {
        // Whether the entity is Orderable is decided once from the bound type.
        final boolean isOrderable = Orderable.class.isAssignableFrom(this.getType());
        final List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(this.getType());

        // NotNull-annotated properties are collected once per call, not once per item.
        final List<BeanPropertyDescriptor> notNullPropertyDescriptorList = propertyDescriptorList
            .stream()
            .filter(p -> p.isAnnotationPresent(NotNull.class))
            .collect(Collectors.toList());
        // For each created-by role, findAny picks a matching descriptor, or null when the entity
        // has no such property.
        final BeanPropertyDescriptor createdByIdDescriptor = propertyDescriptorList.stream().filter(PersistableMetadataHelper::isCreatedByIdPropertyDescriptor).findAny().orElse(null);
        final BeanPropertyDescriptor createdByNameDescriptor = propertyDescriptorList.stream()
                                                                                     .filter(PersistableMetadataHelper::isCreatedByNamePropertyDescriptor)
                                                                                     .findAny()
                                                                                     .orElse(null);
        final BeanPropertyDescriptor createdByOrgIdDescriptor = propertyDescriptorList.stream()
                                                                                      .filter(PersistableMetadataHelper::isCreatedByOrgIdPropertyDescriptor)
                                                                                      .findAny()
                                                                                      .orElse(null);
        final BeanPropertyDescriptor createdByOrgNameDescriptor = propertyDescriptorList.stream()
                                                                                        .filter(PersistableMetadataHelper::isCreatedByOrgNamePropertyDescriptor)
                                                                                        .findAny()
                                                                                        .orElse(null);
        final BeanPropertyDescriptor createdTimeDescriptor = propertyDescriptorList.stream().filter(PersistableMetadataHelper::isCreatedTimePropertyDescriptor).findAny().orElse(null);

        // The login user and organisation are read once per call, so every item in the list gets
        // the same values.
        final String createdById = LocalContextHelper.getLoginUserId();
        final String createdByName = LocalContextHelper.getLoginUserName();
        final String createdByOrgId = LocalContextHelper.getLoginOrgId();
        final String createdByOrgName = LocalContextHelper.getLoginOrgName();

        final LocalDate nowDate = LocalDate.now();
        // A single timestamp is used for the whole list, so every item inserted in one batch gets
        // the same created time.
        final LocalDateTime nowTime = LocalDateTime.now();

        // Each default is written only when the property is null, so values the caller set are
        // kept.
        for (T item : itemList) {
            // 默认创建人及创建部门
            if (createdByIdDescriptor != null && createdByIdDescriptor.getPropertyValue(item) == null) {
                createdByIdDescriptor.setPropertyValue(item, createdById);
            }
            if (createdByNameDescriptor != null && createdByNameDescriptor.getPropertyValue(item) == null) {
                createdByNameDescriptor.setPropertyValue(item, createdByName);
            }
            if (createdByOrgIdDescriptor != null && createdByOrgIdDescriptor.getPropertyValue(item) == null) {
                createdByOrgIdDescriptor.setPropertyValue(item, createdByOrgId);
            }
            if (createdByOrgNameDescriptor != null && createdByOrgNameDescriptor.getPropertyValue(item) == null) {
                createdByOrgNameDescriptor.setPropertyValue(item, createdByOrgName);
            }

            // 默认创建时间
            if (createdTimeDescriptor != null && createdTimeDescriptor.getPropertyValue(item) == null) {
                createdTimeDescriptor.setPropertyValue(item, nowTime);
            }

            // 默认空值
            if (!notNullPropertyDescriptorList.isEmpty()) {
                // A null property takes the defaultValue of its NotNull annotation.
                for (BeanPropertyDescriptor notNullPropertyDescriptor : notNullPropertyDescriptorList) {
                    if (notNullPropertyDescriptor.getPropertyValue(item) == null) {
                        final NotNull notNull = notNullPropertyDescriptor.getProperty().getAnnotation(NotNull.class);
                        notNullPropertyDescriptor.setPropertyValue(item, notNull.defaultValue());
                    }
                }
            }
            // 默认排序号
            if (isOrderable) {
                // Each item without an order number gets its own getNextOrderNo value.
                final Orderable<T> orderable = (Orderable<T>) item;
                if (orderable.getOrderNo() == null) {
                    orderable.setOrderNo(ApplicationContextHelper.getNextOrderNo());
                }
            }
        }
    }

    /**
     * 根据主键值查找Map数据
     *
     * @param idList         主键列表
     * @param selectColNames 选择列名
     * @param orders         排序
     * @return Map对象列表
     */
    private List<Map<String, Object>> selectMapListByIdList(List<ID> idList, List<String> selectColNames, Order... orders) {
        // A null or empty id list returns an empty list without running any query.
        if (idList != null && !idList.isEmpty()) {
            final ListChunkIterator<ID> chunkIterator = ListChunkIterator.of(idList, this.dialect.getInClauseIdMaxQty());
            // 超出单次最大处理数时分批查询, 最后统一排序
            final boolean loop = idList.size() > this.dialect.getInClauseIdMaxQty();
            final List<String> cloneSelectColNames = selectColNames == null ? new ArrayList<>() : new ArrayList<>(selectColNames);
            // When a column list restricts the select, each order column missing from it (compared
            // ignoring case) is added upper-cased so that the in-memory sort can read its value.
            // An empty list is left unchanged.
            if (loop && ArrayUtils.hasElement(orders) && !cloneSelectColNames.isEmpty()) {
                int ordersQty = orders.length;
                Arrays.stream(orders)
                      .filter(order -> cloneSelectColNames.stream().noneMatch(n -> n.equalsIgnoreCase(order.getColumn())))
                      .forEach(order -> cloneSelectColNames.add(order.getColumn().toUpperCase()));
            }

            final List<Map<String, Object>> mapList = new ArrayList<>();
            while (chunkIterator.hasNext()) {
                if (loop) {
                    // When looping, each chunk's ids are converted to an Object list and queried
                    // without ordering.
                    mapList.addAll(this.daoMapper.selectByIds(this.getEntityContext(), CollectionUtils.convert(chunkIterator.nextChunk(), Object.class), cloneSelectColNames, CollectionUtils.<Order>emptyList()));
                } else {
                    // A single query passes the orders straight to the SQL.
                    mapList.addAll(this.daoMapper.selectByIds(this.getEntityContext(), CollectionUtils.convert(chunkIterator.nextChunk(), Object.class), cloneSelectColNames, ArrayUtils.asList(orders)));
                }
            }
            if (!mapList.isEmpty() && loop && ArrayUtils.hasElement(orders)) {
                // The in-memory sort runs only after a looped read with orders.
                this.sort(mapList, orders);
            }
            return mapList;
        }
        return CollectionUtils.emptyList();
    }

    /**
     * 根据持久化数据查找Map数据
     *
     * @param itemList         关键字实体对象列表
     * @param searchColNames   检索条件字段
     * @param selectColNames   选择列名
     * @param orders           排序
     * @return Map对象列表
     */
    private List<Map<String, Object>> selectMapList(List<T> itemList, List<String> searchColNames, List<String> selectColNames, Order... orders) {
        // A null or empty list returns an empty list.
        if (itemList != null && !itemList.isEmpty()) {
            final List<EntityContextInstance> contextInstanceList = itemList.stream()
                                                                            .map(i -> EntityContextInstance.instance(i))
                                                                            .collect(Collectors.toList());
            // The same search names set the active flags on every item's instance.
            if (searchColNames != null && !searchColNames.isEmpty()) {
                contextInstanceList.forEach(i -> i.getColumnContextInstanceList()
                                                  .forEach(c -> c.setActive(CollectionUtils.containsIgnoreCase(searchColNames, c.getColumnContext().getColumnName())))
                );
            }
            // 获取所有实体最大的条件字段数量
            final long activeQty = contextInstanceList.stream()
                                                      .mapToLong(i -> i.getColumnContextInstanceList().stream().filter(c -> c.isActive()).count())
                                                      .max()
                                                      .getAsLong();
            // 预计需要检索的参数数量为：条件字段数量 * 总数据量
            final boolean loop = activeQty * contextInstanceList.size() > this.dialect.getMaxParamQty();
            // Looping applies when the largest per-item active column count times the item count
            // exceeds the parameter limit. For example, 3 columns × 1000 items = 3000 > 2000, so
            // chunks of max(1, 2000 / 3) = 666 run as 666 and 334. With zero active columns the
            // floor of 1 in the divisor keeps the chunk at maxParamQty.
            final List<String> cloneSelectColNames = selectColNames == null ? new ArrayList<>() : new ArrayList<>(selectColNames);
            // Missing order columns are added to a restricted select list so the in-memory sort
            // can read them.
            if (loop && ArrayUtils.hasElement(orders) && !cloneSelectColNames.isEmpty()) {
                int ordersQty = orders.length;
                Arrays.stream(orders)
                      .filter(order -> !CollectionUtils.containsIgnoreCase(cloneSelectColNames, order.getColumn()))
                      .forEach(order -> cloneSelectColNames.add(order.getColumn().toUpperCase()));
            }
            // Each chunk holds as many items as the parameter limit allows for the condition columns.
            final ListChunkIterator<EntityContextInstance> chunkIterator = ListChunkIterator.of(contextInstanceList, (int) Math.max(1L, this.dialect.getMaxParamQty() / Math.max(1L, activeQty)));
            final List<Map<String, Object>> mapList = new ArrayList<>();
            while (chunkIterator.hasNext()) {
                if (loop) {
                    // Looped chunks are queried without ordering, and the merged rows are sorted
                    // afterwards.
                    mapList.addAll(this.daoMapper.batchSelect(this.getEntityContext(), chunkIterator.nextChunk(), cloneSelectColNames, CollectionUtils.<Order>emptyList()));
                } else {
                    mapList.addAll(this.daoMapper.batchSelect(this.getEntityContext(), chunkIterator.nextChunk(), cloneSelectColNames, ArrayUtils.asList(orders)));
                }
            }
            if (!mapList.isEmpty() && loop && ArrayUtils.hasElement(orders)) {
                // The merged rows are sorted with the same orders that were left out of the SQL.
                this.sort(mapList, orders);
            }
            return mapList;
        }
        return CollectionUtils.emptyList();
    }

    /**
     * When the UPDATE audit log is enabled, each old row is logged together with the new row that
     * has the same id, or null if there is none. New rows with no old counterpart are not logged.
     */
    private void auditUpdate(final List<T> selectedOldItemList, final List<T> selectedNewItemList) {
        // 生成审计日志
        if (AuditLogHelper.auditable(AuditDatabaseOperation.UPDATE)) {
            for (T selectedOldItem : selectedOldItemList) {
                final T selectedNewItem = selectedNewItemList.stream().filter(i -> selectedOldItem.getId().equals(i.getId())).findAny().orElse(null);
                AuditLogHelper.insertAuditLog(this.getTable(), selectedOldItem, selectedNewItem);
            }
        }
    }

    private void sort(List<Map<String, Object>> mapList, Order... orders) {
        // This comparator sorts the maps in place, and the orders are applied in sequence.
        mapList.sort((m1, m2) -> {
            final int ordersQty = orders.length;
            // A tie on one order, including both values being null, moves on to the next order.
            for (Order order : orders) {
                final Comparable v1 = CollectionUtils.getValueIgnorecase(m1, order.getColumn());
                final Comparable v2 = CollectionUtils.getValueIgnorecase(m2, order.getColumn());
                // A direction ending in "ASC" puts nulls first, and any other direction puts them
                // last. For example, under ASC a null v1 against v2 = 5 returns -1.
                if (v1 == null) {
                    if (v2 == null) {
                        continue;
                    } else if (StringUtils.endsWith(order.getDirection(), "ASC")) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    if (v2 == null) {
                        if (StringUtils.endsWith(order.getDirection(), "ASC")) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                    // Values in one column must be mutually comparable, otherwise compareTo throws
                    // ClassCastException.
                    final int cv = v1.compareTo(v2);
                    if (cv == 0) {
                        continue;
                    }
                    // Any direction not ending in "ASC", such as "DESC", negates the comparison.
                    // For example, cv = 3 returns -3.
                    if (StringUtils.endsWith(order.getDirection(), "ASC")) {
                        return cv;
                    } else {
                        return -1 * cv;
                    }
                }
            }
            // When every order ties, 0 is returned and List.sort, being stable, keeps the rows'
            // merged order.
            return 0;
        });
    }

    /**
     * 判断当前代理对象是否重写了cacheEvict方法(即是否需要确切的执行CacheEvict)
     *
     * @return 是否需要确切的执行(CacheEvict)
     */
    private boolean isCacheEvictOverrided() {
        // 判断是否需要确切的执行(CacheEvict)
        final GenericDao<T, ID> proxy = SinoAopContext.currentProxy();
        // The proxy's class is unwrapped to its raw type before searching for the method.
        final Class<?> clazz = ClassUtils.getRawType(proxy.getClass());
        // The method is found by name alone, so the first cacheEvict that findMethodByName returns
        // on that class decides the result.
        final Method method = ReflectionUtils.findMethodByName(clazz, "cacheEvict");
        // The result is true when that method is declared anywhere other than GenericDao itself,
        // meaning a DAO class or superclass declares its own cacheEvict.
        return !GenericDao.class.equals(method.getDeclaringClass());
    }

}
