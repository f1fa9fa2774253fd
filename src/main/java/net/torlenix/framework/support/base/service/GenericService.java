/*
 * Default service behaviour for a persistable entity type, built almost entirely on the DAO
 * returned by getDao(), the only abstract method; the DAO's getType() drives JSON parsing,
 * map-to-entity conversion and table-name lookup throughout. Write methods parse a
 * RestJsonWrapperBean into entity lists and pass them to the DAO, or to cascade deletion in
 * CoreTableService. Read methods extract a MapperParameter and PageRowBounds from the wrapper and
 * funnel into selectPagination, which turns raw map rows into entities. Access checks build a
 * one-id wrapper and reuse the draft and searchable page queries. Status lookup combines the
 * entity's activation, suspension and audit interfaces with the BPMN runtime.
 */
package net.torlenix.framework.support.base.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.audit.aunnotation.Audit;
import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.data.CaseInsensitiveLinkedMap;
import net.torlenix.framework.data.Pair;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.PageRequest;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.exception.UnsupportedException;
import net.torlenix.framework.mybatis.MybatisHelper;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.MybatisPageHelper;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.restful.data.RestValidationResultBean;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.auditable.service.GenericAuditableService;
import net.torlenix.framework.support.base.bean.CoreServiceStatusDTO;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.framework.support.domain.Activatable;
import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.support.domain.Suspendable;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeService;
import net.torlenix.module.sys.bpmn.exception.BpmnException;
import net.torlenix.module.sys.metadata.service.CoreTableService;

import org.springframework.transaction.annotation.Transactional;

/***
 * 核心业务基础服务接口
 * */
public interface GenericService<T extends Persistable<ID>, ID extends Serializable> {

    /***
     * 获取服务对应的D实例
     * 
     * @return GenericDao<T, ID> 与服务{@link GenericService<T, ID>}对应的D实例
     */
    <D extends GenericDao<T,ID>> D getDao();

    /***
     * 查询所有{@link T}对应的数据
     * 
     * @return List<T> {@link T}对应的数据
     */
    default List<T> selectAll() {
        return getDao().selectAll();
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}数据
     * 
     * @param idList 主键{@link ID}集合
     * @return List<T> {@link T}对应的数据
     */
    default List<T> selectListByIds(List<ID> idList) {
        return getDao().selectListByIds(idList);
    }

    /***
     * 根据条件{@link T}查询满足条件的{@link T}数据
     * 
     * @param item 服务领域对象{@link T}
     * @return List<T> 满足条件{@link T}的数据
     */
    default List<T> selectList(T item, Order... orders) {
        return getDao().selectList(item, orders);
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}详细数据
     * 
     * @param id 主键{@link ID}
     * @return T 对应的数据,不存在时返回null
     */
    default T selectDetail(ID id) {
        // The DAO returns a raw column map; both a null and an empty map mean no row and give
        // null, and any other map is converted to the DAO's entity type.
        Map<String, Object> map = getDao().selectDetail(id);

        return map == null || map.isEmpty() ? null : PersistableHelper.mapToPersistable(map, getDao().getType());
    }

    /***
     * 将当前{@link RestJsonWrapperBean}中的{@link T}数据按主键级连删除
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean},包括删除的{@link T}数据
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    default void delete(RestJsonWrapperBean wrapper) {
        // Each parsed item is deleted by cascade through its id only, so other fields in the
        // payload have no effect; an empty payload does nothing. CoreTableService is looked up
        // from the application context at call time.
        List<T> deleteList = wrapper.parse(getDao().getType());

        if (!deleteList.isEmpty()) {
            Class<T> itemType = getDao().getType();

            CoreTableService tableService = ApplicationContextHelper.getBean(CoreTableService.class);

            // One cascade call per item; the table name is resolved from the entity type again
            // inside the lambda for each item.
            deleteList.stream().forEach(t -> tableService.deleteCascade(PersistableMetadataHelper.getTableName(itemType), t.getId()));
        }
    }

    /***
     * 根据主键{@link ID}删除{@link T}对应的数据
     *
     * @param id 主键{@link ID}
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    default void delete(ID id) {
        // Removes only this row through the DAO, unlike deleteCascadeById, which goes through
        // CoreTableService's cascade.
        getDao().delete(id);
    }

    /***
     * 根据主键{@link ID}进行<strong>级连删除</strong>
     *
     * @param id 主键{@link ID}
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.DELETE)
    @Audit(value = "AUDIT.DELETE")
    default void deleteCascadeById(ID id) {
        // Same cascade path that delete(wrapper) uses for each parsed item, applied to a single
        // id.
        CoreTableService tableService = ApplicationContextHelper.getBean(CoreTableService.class);
        tableService.deleteCascade(PersistableMetadataHelper.getTableName(getDao().getType()), id);
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}数据
     *
     * @param id 主键{@link ID}
     * @return T
     */
    default T selectById(ID id) {
        return getDao().selectById(id);
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}数据
     * 
     * @param id 主键{@link ID}
     * @return T 如果数据不存在,则返回null,否则返回{@link T}
     */
    default T selectByIdIfPresent(ID id) {
        return getDao().selectByIdIfPresent(id);
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}数据列column对应的数据
     * 
     * @param id 主键{@link ID}
     * @param column 字段列名
     * @return String column对应的数据
     */
    default String selectColumnById(ID id, String column) {
        // Convenience overload that fixes the column's result type to String.
        return getDao().selectColumnById(id, column, String.class);
    }

    /***
     * 根据主键{@link ID}查询对应的{@link T}数据列column对应的数据
     * 
     * @param id 主键{@link ID}
     * @param column 字段列名
     * @param columnType 字段列类型
     * @return V column对应的数据
     */
    default <V> V selectColumnById(ID id, String column, Class<V> columnType) {
        return getDao().selectColumnById(id, column, columnType);
    }

    /***
     * 将当前{@link RestJsonWrapperBean}对应的数据(类型{@link T})插入到数据库
     * <p>
     * 主键为空的数据会分配新的主键
     * </p>
     * 
     * @return ID 第一条插入数据的主键,没有数据时为"0"
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.INSERT)
    @Audit(value = "AUDIT.INSERT")
    default ID insert(RestJsonWrapperBean wrapper) {
        // Ids are assigned before the insert call, so the id returned below is already known when
        // the DAO writes. Items whose id is empty get the next identity from
        // ApplicationContextHelper; items that already carry an id keep it. For example, [ {id:
        // empty}, {id: 9} ] inserts the first with a generated id and returns that id.
        List<T> beans = wrapper.parse(getDao().getType());

        beans.forEach(c -> {
            if (ObjectUtils.isEmpty(c.getId())) {
                c.setId(ApplicationContextHelper.getNextIdentity());
            }
        });

        getDao().insert(beans);

        // With no parsed items the DAO insert still runs on the empty list, and the method returns
        // the string "0" cast to ID.
        return beans.isEmpty() ? (ID) "0" : beans.get(0).getId();
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}更新服务{@link GenericService}关联的所有信息
     * <p>
     * 没有对应服务的数据会被跳过
     * </p>
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean},包括改变的{@link T}数据与主键{@link ID}
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.INSTANT_SAVE")
    default void instantSave(RestJsonWrapperBean wrapper) {
        // The counter i selects the i-th body section of the wrapper, matching the position of
        // each service in getBodyServiceList. A null service is skipped, but i still advances, so
        // later services keep their own section: for [A, null, B], A updates section 0, section 1
        // is ignored and B updates section 2.
        int i = 0;
        for (GenericService<?, ?> service : wrapper.getBodyServiceList()) {
            // The raw cast is what lets a wildcard-typed service accept the list parsed for its
            // own DAO type.
            if (service != null)
                ((GenericService) service).updateIfChanged(wrapper.parse(service.getDao().getType(), i));
            i++;
        }
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}更新服务{@link GenericService}关联的所有信息
     * <p>
     * 依次按{@link RestJsonWrapperBean}中的服务列表更新对应的数据,没有对应服务的数据由当前服务更新
     * </p>
     * 
     * @param id 主键{@link ID}
     * @param wrapper json包装类{@link RestJsonWrapperBean},包括改变的{@link T}数据与主键{@link ID}
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void save(ID id, RestJsonWrapperBean wrapper) {
        // Same positional pairing as instantSave, except that a null entry is handled by this
        // service using its own entity type, so every body section is applied. The i++ inside each
        // call keeps the index equal to the service's position.
        int i = 0;
        for (GenericService<?, ?> service : wrapper.getBodyServiceList()) {
            if (service == null)
                updateIfChanged(wrapper.parse(getDao().getType(), i++));
            else
                ((GenericService) service).updateIfChanged(wrapper.parse(service.getDao().getType(), i++));
        }
    }

    /***
     * 根据输入的{@link T}更新服务{@link GenericService}关联的数据
     * ,仅会更新<strong>发生变化</strong>的数据
     * 
     * @param item 待更新的{@link T}
     */
    @Transactional
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void updateIfChanged(T item) {
        // Only changed values are written; deciding what changed is left to the DAO's
        // updateIfChanged.
        getDao().updateIfChanged(item);
    }

    /***
     * 根据输入的{@link T}更新服务{@link GenericService}关联的数据
     * 
     * @param proxy 待更新的{@link T}数据
     */
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void update(T proxy) {
        // Unlike updateIfChanged(T), this overload has no @Transactional annotation.
        getDao().update(proxy);
    }

    /***
     * 根据输入的{@link T}更新服务{@link GenericService}关联的数据
     * ,仅会更新<strong>发生变化</strong>的数据
     * 
     * @param itemList 待更新的{@link T}集合
     */
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void updateIfChanged(List<T> itemList) {
        // List form of updateIfChanged, passed to the DAO in a single call.
        getDao().updateIfChanged(itemList);
    }

    /**
     * Delegates the created-by update for one entity to the DAO.
     */
    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void updateCreatedBy(T item) {
        getDao().updateCreatedBy(item);
    }

    @AuditTrailEntry(AuditTrailType.UPDATE)
    @Audit(value = "AUDIT.SAVE")
    default void updateCreatedBy(List<T> itemList) {
        // Delegates the created-by update for a list of entities to the DAO in one call.
        getDao().updateCreatedBy(itemList);
    }

    /***
     * 根据条件{@link MapperParameter}查询当前类型{@link Page<T>}
     * 
     * @param parameter 查询参数
     * @param rowBounds 分页实例
     * @return {@link Page<T>}
     */
    default Page<T> selectPagination(MapperParameter parameter, PageRowBounds rowBounds) {
        // The query is passed as a supplier so that MybatisPageHelper runs it under the given row
        // bounds instead of the query running first.
        return selectPagination(() -> getDao().selectByCondition(parameter), rowBounds);
    }

    /***
     * 根据条件{@link PageRowBounds}查询当前类型{@link Page<T>}
     * 
     * @param mapOrItemSupplier 查询结果(Map或{@link T})生成器
     * @param rowBounds 分页实例
     * @return {@link Page<T>}
     */
    default <V> Page<T> selectPagination(Supplier<List<V>> mapOrItemSupplier, PageRowBounds rowBounds) {
        // The page helper runs the supplier and returns its rows with page metadata. An empty page
        // returns a Pagination that keeps that metadata with an empty row list.
        Page<V> page = MybatisPageHelper.get(rowBounds, mapOrItemSupplier);
        if(page.getRows().isEmpty()) {
            return new Pagination<>(page, CollectionUtils.emptyList());
        }

        // Only the first row is inspected, so rows are assumed to share one class. Map rows are
        // converted one by one, and rows already of the entity type are returned as they are.
        Class<V> clazz = (Class<V>) ClassUtils.getRawType(page.getRows().get(0).getClass());
        if(Map.class.isAssignableFrom(clazz)) {
            // A parallel stream collected with toList keeps the rows in the order the query
            // returned them.
            List<T> itemList = page.getRows().parallelStream().map(m -> PersistableHelper.mapToPersistable((Map<String, Object>) m, getDao().getType())).collect(Collectors.toList());
            return new Pagination<>(page, itemList);
        } else if(getDao().getType().isAssignableFrom(clazz)) {
            return (Page<T>)page;
        } else {
            // Reached when the supplier yields rows that are neither maps nor instances of the
            // entity type.
            throw new UnsupportedException();
        }
    }

    /***
     * 根据条件{@link MapperParameter}查询当前类型{@link Page<T>}
     * 
     * @param parameter 查询参数
     * @return {@link Page<T>}
     */
    default Page<T> selectPagination(MapperParameter parameter) {
        // Passes null row bounds on to selectPagination(MapperParameter, PageRowBounds).
        return selectPagination(parameter, null);
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}查询对应的所有{@link Page<T>}
     * <p>
     * 提取查询参数{@link MapperParameter}和分页信息后,调用{@link #selectPagination(MapperParameter, PageRowBounds)}
     * </p>
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return {@link Page<T>}
     */
    default Page<T> selectPagination(RestJsonWrapperBean wrapper) {
        // Filter values and paging both come from the same wrapper.
        MapperParameter parameter = wrapper.extractMapFilter();
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();
        return selectPagination(parameter, rowBounds);
    }

    /***
     * 根据查询过滤条件{@link net.torlenix.framework.mybatis.mapper.SearchFilter}和当前{@link RestJsonWrapperBean}中的查询参数查询对应的所有{@link Page<T>}
     * <p>
     * 提取查询参数{@link MapperParameter}和分页信息后,调用{@link #selectPagination(MapperParameter, PageRowBounds)}
     * </p>
     * 
     * @param filter        查询过滤条件{@link net.torlenix.framework.mybatis.mapper.SearchFilter}
     * @param wrapper       json包装类{@link RestJsonWrapperBean}
     * @return {@link Page<T>}
     */
    default Page<T> selectPaginationByFilter(SearchFilter filter, RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        // The caller's SearchFilter is set on the parameter after the wrapper's own filter values
        // have been extracted.
        parameter.setFilter(filter);
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();
        return selectPagination(parameter, rowBounds);
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}查询对应的所有<strong>权限草稿</strong> {@link Page<T>}
     * <p>
     * 提取查询参数{@link MapperParameter}和分页信息后,调用{@link #selectPagination(MapperParameter, PageRowBounds)}
     * </p>
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return {@link Page<T>}
     */
    default Page<T> selectRawPagination(RestJsonWrapperBean wrapper) {
        // Builds the draft query. For Auditable types, PROCESSSTATUS is restricted to DRAFT;
        // setRawQueries applies to every type.
        MapperParameter parameter = wrapper.extractMapFilter();
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();

        Class<T> type = getDao().getType();
        if(Auditable.class.isAssignableFrom(type)) {
            parameter.setProcessStatus("PROCESSSTATUS", ProcessStatus.DRAFT);
        }
        parameter.setRawQueries();

        BeanPropertyDescriptor createdByOrgIdPropertyDescriptor = PersistableMetadataHelper.getCreatedByOrgIdPropertyDescriptor(type);
        // The organisation restriction is added only when the entity type has a created-by-org-id
        // property.
        if (createdByOrgIdPropertyDescriptor != null) {
            parameter.setOrgAuthority();
        }
        if(!wrapper.getAuthorityList().isEmpty()) {
            // Each authority carried by the wrapper is added to the parameter one by one.
            wrapper.getAuthorityList().forEach(a -> parameter.setAuthorityParameter(a));
        }

        return selectPagination(parameter, rowBounds);
    }

    /***
     * 根据角色和当前{@link RestJsonWrapperBean}查询对应的所有{@link Page<T>}
     * <p>
     * 提取查询参数{@link MapperParameter}和分页信息后,调用{@link #selectPagination(MapperParameter, PageRowBounds)}
     * </p>
     *
     * @param roleId 角色id
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return {@link Page<T>}
     */
    default Page<T> selectByRole(Long roleId, RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        // The role id is carried in the parameter; any filtering by it happens in the DAO's
        // condition query.
        parameter.setSelectByRoleIdParam(roleId);
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();

        return selectPagination(parameter, rowBounds);
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}查询对应的所有<strong>待审批和已完成</strong> {@link Page<T>}
     * <p>
     * 提取查询参数{@link MapperParameter}和分页信息后,调用{@link #selectPagination(MapperParameter, PageRowBounds)}
     * </p>
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return {@link Page<T>}
     */
    default Page<T> selectSearchablePagination(RestJsonWrapperBean wrapper) {
        // Mirrors selectRawPagination, but Auditable types are restricted to APPROVE_OR_DONE and
        // setSearchableQueries is used instead of setRawQueries.
        MapperParameter parameter = wrapper.extractMapFilter();
        PageRowBounds rowBounds = wrapper.extractPageRowBounds();

        Class<T> type = getDao().getType();
        if(Auditable.class.isAssignableFrom(type)) {
            parameter.setProcessStatus("PROCESSSTATUS", ProcessStatus.APPROVE_OR_DONE);
        }
        parameter.setSearchableQueries();

        BeanPropertyDescriptor createdByOrgIdPropertyDescriptor = PersistableMetadataHelper.getCreatedByOrgIdPropertyDescriptor(type);
        if (createdByOrgIdPropertyDescriptor != null) {
            parameter.setOrgAuthority();
        }
        if(!wrapper.getAuthorityList().isEmpty()) {
            wrapper.getAuthorityList().forEach(a -> parameter.setAuthorityParameter(a));
        }

        return selectPagination(parameter, rowBounds);
    }

    /***
     * 校验数据,默认总是通过
     * 
     * @param id 主键{@link ID}
     * @param jsonWrapper json包装类{@link RestJsonWrapperBean}
     * @return <code>{@link RestValidationResultBean}</code>
     */
    default RestValidationResultBean validate(ID id, RestJsonWrapperBean jsonWrapper) {
        // Default hook that always passes; id and jsonWrapper are not read here.
        return new RestValidationResultBean(true);
    }

    /***
     * 根据当前{@link RestJsonWrapperBean}中的UNIQUE字段值校验{@link ID}符合条件的信息条数
     * 
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return <code>{@link RestValidationResultBean}</code>
     */
    default RestValidationResultBean validateUnique(RestJsonWrapperBean wrapper) {
        // The "vu" request parameter holds a JSON object mapping column names to the values to
        // check; when it is absent, the check passes at once.
        String validateUniqueFieldJson = wrapper.getParamValue("vu");

        if(null == validateUniqueFieldJson) {
            return new RestValidationResultBean(true);
        }

        Map<String, Object> validateUniqueFieldMap = JSONObject.parseObject(validateUniqueFieldJson, new TypeReference<Map<String, Object>>() {}, new Feature[0]);
        // The lookup of "id" here and of "ID" in the map overload both rely on
        // CaseInsensitiveLinkedMap for their key handling.
        Map<String, Object> columnMap = new CaseInsensitiveLinkedMap<>(validateUniqueFieldMap);
        // The id is converted to the entity's id type and then removed, so only the columns to
        // check remain. For example, {"id":"5","code":"A"} becomes id 5 (in the id type) and the
        // columns {code: "A"}.
        ID id = (ID) ConvertUtils.convert(columnMap.get("id"), getDao().getEntityContext().getIdContext().getType());
        columnMap.remove("id");

        return validateUnique(id, columnMap);
    }

    /***
     * 字段值唯一性校验
     *
     * @param id 主键{@link ID}
     * @param columnName 字段列名
     * @param columnValue 字段值
     * @return <code>{@link RestValidationResultBean}</code>
     */
    default RestValidationResultBean validateUnique(ID id, String columnName, String columnValue) {
        // Single-column shortcut that wraps the pair in the same kind of map used by
        // validateUnique(wrapper).
        Map<String, Object> columnMap = new CaseInsensitiveLinkedMap<>();
        columnMap.put(columnName, columnValue);

        return validateUnique(id, columnMap);
    }

    /***
     * 字段值唯一性校验
     *
     * @param id 主键{@link ID}
     * @param columnMap 字段列名与字段值
     * @return <code>{@link RestValidationResultBean}</code>
     */
    default RestValidationResultBean validateUnique(ID id, Map<String, Object> columnMap) {
        Class<T> type = getDao().getType();

        // With no column left to check (null or empty map, or only an ID key, or only a null key),
        // the result depends only on whether a row with this id exists. No row passes; an existing
        // row gives "not-unique".
        if(columnMap == null || columnMap.isEmpty() || columnMap.size() == 1 && columnMap.containsKey("ID") || columnMap.size() == 1 && columnMap.containsKey(null)) {
            T searchTerms = getDao().selectByIdIfPresent(id);
            return searchTerms == null ? new RestValidationResultBean(true) : new RestValidationResultBean(false, "core.validator.column.not-unique");
        }

        // A blank entity serves as a query-by-example probe. Each column is written through its
        // bean property, with the value converted to the property type. Columns without a property
        // are stored as string ext$ items, and a null value stays null.
        T searchTerms = ClassUtils.newInstance(type);

        columnMap.forEach((k, v) -> {
            BeanPropertyDescriptor propertyDescriptor = BeanPropertyHelper.getBeanPropertyDescriptor(type, k);

            if(propertyDescriptor == null) {
                searchTerms.setExt$Item(k, v == null ? null : v.toString());
            } else {
                ReflectionUtils.invokeMethod(propertyDescriptor.getWriteMethod(), searchTerms, ConvertUtils.convert(v, propertyDescriptor.getPropertyType()));
            }
        });

        // Only the ID column of the matching rows is fetched, converted to the entity's id type.
        List<ID> idList = getDao().selectColumnList(searchTerms, "ID", getDao().getEntityContext().getIdContext().getType());

        if(idList.isEmpty()) {
            return new RestValidationResultBean(true);
        }

        // Two or more matches can never be unique, even if one of them is the record being
        // validated.
        if(idList.size() > 1) {
            return new RestValidationResultBean(false, "core.validator.column.not-unique");
        }

        // A single match is allowed only when it is the record itself, so an edited row can keep
        // its own value. When editing id 7, matches [7] pass and [3] fail. With a null id, equals
        // returns false, so any match fails.
        return !idList.get(0).equals(id) ? new RestValidationResultBean(false, "core.validator.column.not-unique") : new RestValidationResultBean(true);
    }

    /***
     * 判断当前用户是否可访问主键{@link ID}对应的数据
     * 
     * @param id 主键{@link ID}
     * @return 草稿或待审批/已完成数据中存在时为true
     */
    default boolean isAvailableByCurrentUser(ID id) {
        Map<String, Object> map = new HashMap<>();
        // The id_SEQ filter key limits both page queries to this one id.
        map.put("id_SEQ", id);

        RestJsonWrapperBean wrapper = new RestJsonWrapperBean(JSONObject.toJSONString(map));
        // Paging parameters are removed from the wrapper before it is passed to the page queries.
        wrapper.removePageParams();

        // The draft query runs first; the searchable query runs only when no draft row is visible.
        Page<T> rawPage = selectRawPagination(wrapper);
        if(rawPage.getNumberOfElements() > 0) {
            return true;
        }

        Page<T> searchPage = selectSearchablePagination(wrapper);
        return searchPage.getNumberOfElements() > 0;
    }

    /***
     * 判断当前用户是否可修改主键{@link ID}对应的数据
     *
     * @param id 主键{@link ID}
     * @return 草稿数据中存在时为true
     */
    default boolean isUpdatedByCurrentUser(ID id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id_SEQ", id);

        RestJsonWrapperBean wrapper = new RestJsonWrapperBean(JSONObject.toJSONString(map));
        wrapper.removePageParams();

        // Only the draft query counts here, so data that is approved or done never counts as
        // updatable by the current user.
        Page<T> page = selectRawPagination(wrapper);
        return page.getNumberOfElements() > 0;
    }

    /**
     * 查询状态。
     *
     * @param id 编号
     * @param currentStatusCode 当前状态代码
     * @return {@link CoreServiceStatusDTO}
     */
    default CoreServiceStatusDTO selectStatus(ID id, String currentStatusCode) {
        CoreServiceStatusDTO status = new CoreServiceStatusDTO();
        // A null id skips the lookup, so item is null and every section below falls back to its
        // defaults.
        T item = id == null ? null : getDao().selectByIdIfPresent(id);

        // Each section is filled only when the entity type implements the matching interface;
        // sections for interfaces the type lacks are never set here. A missing item defaults both
        // flags to "0".
        if(Activatable.class.isAssignableFrom(getDao().getType())) {
            CoreServiceStatusDTO.ActiveStatus activeStatus = new CoreServiceStatusDTO.ActiveStatus();
            if(item != null) {
                activeStatus.setActivatedFlag(((Activatable)item).getActivatedFlag());
            } else {
                activeStatus.setActivatedFlag("0");
            }

            status.setActiveStatus(activeStatus);
        }

        if(Suspendable.class.isAssignableFrom(getDao().getType())) {
            CoreServiceStatusDTO.SuspendStatus suspendStatus = new CoreServiceStatusDTO.SuspendStatus();
            if(item != null) {
                suspendStatus.setLastSuspendedFlag(((Suspendable)item).getLastSuspendedFlag());
            } else {
                suspendStatus.setLastSuspendedFlag("0");
            }

            status.setSuspendStatus(suspendStatus);
        }

        if(Auditable.class.isAssignableFrom(getDao().getType())) {
            CoreServiceStatusDTO.AuditStatus auditStatus = new CoreServiceStatusDTO.AuditStatus();
            if(item != null) {
                auditStatus.setProcessStatus(((Auditable) item).getProcessStatus());

                // An explicit status code from the caller takes priority over the BPMN lookup.
                if(!StringUtils.isEmpty(currentStatusCode)) {
                    auditStatus.setStatusCode(currentStatusCode);
                } else {
                    CoreBpmnRuntimeService runtimeService = ApplicationContextHelper.getBean(CoreBpmnRuntimeService.class);

                    // Looks up the tasks on this table and row that are assigned to the logged-in
                    // user. More than one such task throws a BpmnException; exactly one supplies
                    // the status code; none falls back to "draft".
                    List<CoreBpmnInstanceTaskBean> instanceTaskList = runtimeService.selectAuditableInstanceTaskList(getDao().getTable(), id, LocalContextHelper.getLoginUserId());

                    if (instanceTaskList.size() > 1) {
                        throw new BpmnException("CORE.MODULE.SYS.T_CORE_BPMN_PROC.ENGINE.MULTIPLE_TASK_ASSIGNED");
                    } else if (instanceTaskList.size() > 0) {
                        auditStatus.setStatusCode(instanceTaskList.get(0).getStatusCode());
                    } else {
                        auditStatus.setStatusCode(ProcessStatus.DRAFT.name().toLowerCase());
                    }
                }
            } else {
                // Without a stored item, both process status and status code are "draft", the
                // lower-cased name of the DRAFT constant.
                auditStatus.setProcessStatus(ProcessStatus.DRAFT.name().toLowerCase());
                auditStatus.setStatusCode(ProcessStatus.DRAFT.name().toLowerCase());
            }

            status.setAuditStatus(auditStatus);
        }

        return status;
    }

    /**
     * Empty by default; an implementing service can override it to react to updates of the named
     * columns for the given ids.
     */
    default void postUpdate(List<String> updatedColumnNameList, List<ID> idList) {
    }

    @Transactional
    @AuditTrailEntry(AuditTrailType.SWAP)
    @Audit(value = "AUDIT.SWAP")
    default void swap(String column, ID firstId, ID secondId) {
        // Both rows are loaded before any change. The column name is first matched against a
        // declared field of the entity type.
        T first = getDao().selectById(firstId);
        T second = getDao().selectById(secondId);

        Field field = ReflectionUtils.findField(getDao().getType(), column);

        // With no such field, the values are swapped in each row's ext$ map under the lower-cased
        // column name.
        if(field == null) {
            String key = column.toLowerCase();
            String firstValue = first.getExt$().get(key);
            first.setExt$Item(key, second.getExt$().get(key));
            second.setExt$Item(key, firstValue);
        } else {
            // Both values are read before either is written, so neither value is lost.
            // swap("sortOrder", 1, 2) with values 10 and 20 leaves row 1 with 20 and row 2 with
            // 10.
            Object firstValue = ReflectionUtils.invokeReadMethod(first, field.getName());
            Object secondValue = ReflectionUtils.invokeReadMethod(second, field.getName());

            ReflectionUtils.invokeWriteMethod(first, field.getName(), secondValue);
            ReflectionUtils.invokeWriteMethod(second, field.getName(), firstValue);
        }

        // Both rows are written in one DAO call, with the column name as given (not lower-cased).
        getDao().update(Arrays.asList(first, second), column);
    }

    /***
     * 根据查询条件{@link SearchFilter}查询{@link T}对应数据
     *
     * @param filter 查询条件{@link SearchFilter}
     * @return List<T> {@link T}
     */
    default List<T> selectListByFilter(SearchFilter filter, Order... orders) {
        // Orders are applied in the order given; with none, no order parameter is set. The result
        // comes from selectList(MapperParameter).
        MapperParameter parameter = new MapperParameter();
        parameter.setFilter(filter);
        for(Order order : orders) {
            parameter.setOrderParam(order.getColumn(), order.getDirection());
        }

        return selectList(parameter);
    }

    /***
     * 根据查询条件{@link SearchFilter}查询{@link T}对应数据
     *
     * @param filter 查询条件{@link SearchFilter}
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return List<T> {@link T}
     */
    default List<T> selectListByFilter(SearchFilter filter, RestJsonWrapperBean wrapper) {
        // A null wrapper yields an empty parameter that carries only the filter.
        MapperParameter parameter = wrapper == null ? new MapperParameter() : wrapper.extractMapFilter();
        parameter.setFilter(filter);

        return selectList(parameter);
    }

    /***
     * 根据查询条件{@link MapperParameter}查询{@link T}对应数据
     *
     * @param parameter 查询条件{@link MapperParameter}
     * @return List<T> {@link T}
     */
    default List<T> selectList(MapperParameter parameter) {
        List<Map<String, Object>> mapList = getDao().selectByCondition(parameter);
        // An empty result returns CollectionUtils.emptyList() without starting a stream.
        // Otherwise, as in selectPagination, the parallel conversion keeps the row order.
        return mapList.isEmpty() ? CollectionUtils.emptyList() : mapList.parallelStream().map(m -> PersistableHelper.mapToPersistable(m, getDao().getType())).collect(Collectors.toList());
    }

    /***
     * 根据查询条件{@link MapperParameter}查询第一条{@link T}对应数据
     *
     * @param parameter 查询条件{@link MapperParameter}
     * @return T 没有数据时返回null
     */
    default T selectFirst(MapperParameter parameter) {
        // Only the page size is set, to one, so the parameter's ordering decides which row counts
        // as first.
        PageRequest page = new PageRequest();
        page.setPageSize(1);
        PageRowBounds rowBounds = new PageRowBounds(page);
        Page<Map<String, Object>> mapList = MybatisPageHelper.get(rowBounds, () -> getDao().selectByCondition(parameter));

        // Returns null when the query matches nothing; otherwise only the single fetched row is
        // converted.
        return mapList.getRows().isEmpty() ? null : PersistableHelper.mapToPersistable(mapList.getRows().get(0), getDao().getType());
    }

    /***
     * 根据查询条件{@link SearchFilter}查询第一条{@link T}对应数据
     *
     * @param filter 查询条件{@link SearchFilter}
     * @param wrapper json包装类{@link RestJsonWrapperBean}
     * @return T 没有数据时返回null
     */
    default T selectFirstByFilter(SearchFilter filter, RestJsonWrapperBean wrapper) {
        // Same wrapper-or-empty parameter handling as selectListByFilter, but only the first row
        // is returned.
        MapperParameter parameter = wrapper == null ? new MapperParameter() : wrapper.extractMapFilter();
        parameter.setFilter(filter);

        return selectFirst(parameter);
    }

    /**
     * Applies each order in sequence before delegating to selectFirst, so the first given order
     * has the top priority.
     */
    default T selectFirstByFilter(SearchFilter filter, Order... orders) {
        MapperParameter parameter = new MapperParameter();
        parameter.setFilter(filter);
        for(Order order : orders) {
            parameter.setOrderParam(order.getColumn(), order.getDirection());
        }

        return selectFirst(parameter);
    }

    default String getSinoAttrsMybatisMapper() {
        GenericMapper<ID> mapper = getDao().getMapper();
        // The raw class of the mapper instance is resolved before MybatisHelper reads its mapper
        // content.
        Class<? extends GenericMapper<ID>> mapperClazz = (Class<? extends GenericMapper<ID>>) ClassUtils.getRawType(mapper.getClass());

        return MybatisHelper.getMapperContent(mapperClazz);
    }

    /**
     * 打印
     *
     * @return {@link JSONObject}
     */
    default JSONObject print(ID id) {
        // Always throws by default; services that support printing must override it.
        throw new UnsupportedException("You should implements this method if required.");
    }

    /**
     * 查询主键对应数据的流程id,不是审核服务时返回null。
     *
     * @return {@link Long}
     */
    default Long selectProcId(ID id) {
        // The check is on this service's runtime class. Non-auditable services always return null
        // without loading the row.
        if(GenericAuditableService.class.isAssignableFrom(getClass())) {
            GenericAuditableService auditableService = (GenericAuditableService) this;
            T item = getDao().selectById(id);
            // The single loaded item is wrapped in a one-element list. The second value of the
            // first returned pair is the process id, and an empty result gives null.
            List<Pair<ID, Long>> pairList = auditableService.getBpmnProcIdList(Arrays.asList(item));

            return pairList.isEmpty() ? null : pairList.get(0).getSecond();
        }

        return null;
    }

    default <V> void updateColumn(ID id, String columnName, V value) {
        // A fresh entity carries only the id and the one column value, and columnName is passed to
        // the DAO update along with it.
        T item = ClassUtils.newInstance(getDao().getType());
        item.setId(id);

        BeanPropertyDescriptor propertyDescriptor = BeanPropertyHelper.getBeanPropertyDescriptor(getDao().getType(), columnName);

        // Without a bean property, the value is converted to String and stored as an ext$ item.
        // With one, it is set through the descriptor without conversion here.
        if(propertyDescriptor == null) {
            item.setExt$Item(columnName, ConvertUtils.convert(value, String.class));
        } else {
            propertyDescriptor.setPropertyValue(item, value);
        }

        getDao().update(item, columnName);
    }

}
