/*
 * Declares the generic single-table DAO contract for a Persistable entity type T keyed by ID.
 * Implementers supply the entity class, its EntityContext metadata and the core insert, delete,
 * update, select and count operations, and default methods add convenience overloads on top. Most
 * defaults fill omitted search-column, select-column or order arguments with empty lists or arrays
 * and pass them to the fullest abstract form. Single-result defaults such as selectColumnIfPresent
 * and selectOneUnionIfPresent return null for zero rows and throw NotUniqueResultJdbcException for
 * more than one, and the non-IfPresent forms wrap results in Objects.requireNonNull. Id helpers
 * read the id column's name and type from getEntityContext().getIdContext(), and the mapper-based
 * queries work only when getMapper() is overridden.
 */
package net.torlenix.framework.support.base.dao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.torlenix.framework.aspect.annotation.IgnoreAop;
import net.torlenix.framework.context.SinoAopContext;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pageable;
import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.exception.UnsupportedException;
import net.torlenix.framework.exception.database.NotUniqueResultJdbcException;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ArrayUtils;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.ReflectionUtils;

/**
 * <font size="3" face="黑体"><b>通用数据映射器</b></font>
 * <p><font color="#FF4B4B">用于自动实现通用的数据库操作接口</font>
 * <p><font color="#FB3B6A">类型T限定为继承自Persistable接口的类型</font>
 * @param <T>
 */
public interface GenericDao<T extends Persistable<ID>, ID extends Serializable> {

    /**
     * 单次执行批量绑定数据的最大值
     */
    int STATEMENT_MAX_BATCH_BIND_VALUES = 400;

    /**
     * 获取T实体类的表名(使用PersistableMetadataHelper进行生成)
     * @return String
     */
    @IgnoreAop
    default String getTable() {
        // The table name is derived from getType(), so an implementation must return the entity
        // class before this can be used.
        return PersistableMetadataHelper.getTableName(getType());
    }

    /**
     * 获取T的运行时实例对象Class
     * @return Class
     */
    Class<T> getType();

    /**
     * 获取实体类的上下文
     * @return EntityContext
     */
    EntityContext getEntityContext();

    /**
     * 获取用于单表操作的专用Mapper
     * <p><font color="#FB3B6A">注意:如果没有重写,会抛出异常</font>
     * @return GenericMapper
     */
    default GenericMapper<ID> getMapper() {
        // selectDetail and selectByCondition below call this, so both throw UnsupportedException
        // on any implementation that does not override it.
        throw new UnsupportedException();
    }

    /**
     * <font size="3" face="黑体"><b>插入单条数据</b></font>
     * @param item
     */
    void insert(T item);

    /**
     * <font size="3" face="黑体"><b>批量插入数据</b></font>
     * @param itemList
     */
    void insert(List<T> itemList);

    /**
     * <font size="3" face="黑体"><b>根据id删除单条数据</b></font>
     * @param id
     */
    void delete(ID id);

    /**
     * <font size="3" face="黑体"><b>根据id批量删除数据</b></font>
     * @param idList
     */
    void deleteByIdList(List<ID> idList);

    /**
     * <font size="3" face="黑体"><b>根据批量属性进行删除数据</b></font>
     * <p>根据实体对象的非空属性或指定的条件属性进行删除操作
     * @param itemList
     * @param searchColNames
     */
    void deleteBy(List<T> itemList, String ... searchColNames);

    /**
     * <font size="3" face="黑体"><b>根据属性进行删除数据</b></font>
     * <p>根据实体对象的非空属性或指定的条件属性进行删除操作
     * @param item
     * @param searchColNames
     */
    default void deleteBy(T item, String ... searchColNames) {
        // Wraps the single item in a one-element fixed-size list so the single-item and batch
        // delete share one implementation.
        deleteBy(Arrays.asList(item), searchColNames);
    }

    /**
     * <font size="3" face="黑体"><b>更新单条数据</b></font>
     * <p>根据实体对象的非空属性(或指定的属性)或条件属性进行更新
     * @param item
     * @param updateColNames
     * @param searchColNames
     */
    void update(T item, List<String> updateColNames, String ... searchColNames);

    /**
     * <font size="3" face="黑体"><b>更新单条数据</b></font>
     * <p>根据实体对象的非空属性(或指定的属性)进行更新
     * @param item
     * @param updateColNames
     */
    default void update(T item, String ... updateColNames) {
        // Calls the three-argument update with zero search column names, so the condition falls
        // back to whatever that method uses when no condition columns are given.
        update(item, ArrayUtils.asList(updateColNames));
    }

    /**
     * <font size="3" face="黑体"><b>通过id更新数据</b></font>
     * <p>根据给出的id对数据进行更新操作
     * @param item
     * @param idList
     * @param updateColNames
     */
    void updateByIds(T item, List<ID> idList, String ... updateColNames);

    /**
     * <font size="3" face="黑体"><b>根据批量属性进行更新数据</b></font>
     * <p>未指定条件列时进行批量更新, 否则逐条按条件列更新
     * @param items
     * @param updateColNames
     * @param searchColNames
     */
    default void update(List<T> items, List<String> updateColNames, String ... searchColNames) {
        // With no condition columns, the whole list goes to the batch update(List, String...) in
        // one call. The update column list is turned into an array for that varargs overload.
        if (ArrayUtils.isEmpty(searchColNames)) {
            update(items, updateColNames.toArray(new String[0]));
            return;
        }
        // With condition columns, each item is updated on its own, so N items cause N update calls
        // rather than one batch.
        for (T item : items) {
            update(item, updateColNames, searchColNames);
        }
    }

    /**
     * <font size="3" face="黑体"><b>批量更新数据</b></font>
     * <p>根据实体对象的属性,针对某些列进行更新操作
     * @param items
     * @param updateColNames
     */
    void update(List<T> items, String ... updateColNames);

    /**
     * <font size="3" face="黑体"><b>通过指定条件, 更新传递的数据</b></font>
     * <p>先根据condition查询主键列表, 若存在则按主键进行更新
     * @param item
     * @param condition
     */
    default void update(T item, T condition) {
        // Resolves the condition to primary keys first, using no ordering, and then updates by
        // those keys with no explicit update columns.
        List<ID> idList = selectIdList(condition);
        // When nothing matches the condition, no update is issued at all.
        if (!idList.isEmpty()) {
            updateByIds(item, idList);
        }
    }

    List<T> updateIfChanged(List<T> items);

    default T updateIfChanged(T rawOrProxyItem) {
        // Delegates to the batch form with one item and returns its first result, or null when the
        // batch form returns an empty list.
        List<T> itemList = updateIfChanged(Arrays.asList(rawOrProxyItem));
        return itemList.isEmpty() ? null : itemList.get(0);
    }

    /**
     * <font size="3" face="黑体"><b>根据id更新创建者信息</b></font>
     * @param item
     */
    default void updateCreatedBy(T item) {
        // Single-item form of the batch update of creator data. It wraps the item in a one-element
        // list.
        updateCreatedBy(Arrays.asList(item));
    }

    /**
     * <font size="3" face="黑体"><b>根据id批量更新创建者信息</b></font>
     * @param items
     */
    void updateCreatedBy(List<T> items);

    /**
     * <font size="3" face="黑体"><b>根据id进行查询, 若不存在返回null, 返回单个实体对象</b></font>
     * @param id
     * @return T
     */
    T selectByIdIfPresent(ID id);

    /**
     * <font size="3" face="黑体"><b>根据id进行查询, 若不存在抛出异常, 返回单个实体对象</b></font>
     * @param id
     * @return ITEM
     */
    default T selectById(ID id) {
        // The lookup goes through the object from SinoAopContext.currentProxy(), cast to
        // GenericDao, rather than through this. That object must therefore be a GenericDao, or the
        // cast throws ClassCastException.
        GenericDao<T, ID> dao = (GenericDao<T, ID>) SinoAopContext.currentProxy();
        // A missing row becomes a NullPointerException whose message is the key
        // SINO.EXCEPTION.NO_VALUE_EXISTS, instead of a null return.
        return Objects.requireNonNull(dao.selectByIdIfPresent(id), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    T selectOneIfPresent(T itemToSearch, String ... selectColNames);

    default T selectOne(T item, String ... selectColNames) {
        // Same contract as selectOneIfPresent, but when no row is found it throws a
        // NullPointerException carrying the SINO.EXCEPTION.NO_VALUE_EXISTS message key.
        return Objects.requireNonNull(selectOneIfPresent(item, selectColNames), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    <V> V selectColumnById(ID id, String selectColName, Class<V> colType);

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件, 查询对应的字段列表</b></font>
     * <p>根据实体对象的bean属性或指定条件列进行查询操作
     * @param itemToSearch
     * @param searchColNames
     * @param selectColName
     * @param colType
     * @return List<V>
     */
    <V> List<V> selectColumnList(T itemToSearch, List<String> searchColNames, String selectColName, Class<V> colType, Order ... orders);

    default <V> List<V> selectColumnList(T itemToSearch, String selectColName, Class<V> colType, Order ... orders) {
        // Passes an empty search column list, so the condition comes from the item's own
        // properties as the full overload defines.
        return selectColumnList(itemToSearch, CollectionUtils.emptyList(), selectColName, colType, orders);
    }

    default <V> V selectColumnIfPresent(T item, String selectColName, Class<V> colType) {
        // Queries with no ordering and then checks the size: 0 rows gives null, 1 row gives that
        // value, and 2 or more rows throw NotUniqueResultJdbcException.
        List<V> columnList = selectColumnList(item, selectColName, colType);
        if (columnList.size() > 1) {
            throw new NotUniqueResultJdbcException();
        }
        return columnList.isEmpty() ? null : columnList.get(0);
    }

    default <V> V selectColumn(T item, String selectColName, Class<V> colType) {
        // Turns the null result for zero rows into a NullPointerException with the message key.
        // Two or more rows still throw NotUniqueResultJdbcException from selectColumnIfPresent.
        return Objects.requireNonNull(selectColumnIfPresent(item, selectColName, colType), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    /**
     * 根据传递的对象构造条件, 然后进行查询主键列表
     * @param item
     * @param orders
     * @return List<ID>
     */
    default List<ID> selectIdList(T item, Order ... orders) {
        // The id column's name and Java type come from entity metadata, so the column query
        // returns primary keys typed as ID.
        EntityColumnContext idContext = getEntityContext().getIdContext();
        return selectColumnList(item, idContext.getColumnName(), idContext.getType(), orders);
    }

    default List<ID> selectIdList(T item, List<String> searchColNames, Order ... orders) {
        EntityColumnContext idContext = getEntityContext().getIdContext();
        // Same as the overload above, but the caller chooses which columns of the item form the
        // condition.
        return selectColumnList(item, searchColNames, idContext.getColumnName(), idContext.getType(), orders);
    }

    /**
     * 根据传递的对象构造条件, 然后进行查询主键(如果不存在返回null)
     * @param item
     * @return ID
     */
    default ID selectIdIfPresent(T item) {
        EntityColumnContext idContext = getEntityContext().getIdContext();
        // The value is cast unchecked to ID. It relies on the id column context's type matching
        // the entity's ID type parameter.
        return (ID) selectColumnIfPresent(item, idContext.getColumnName(), idContext.getType());
    }

    /**
     * 根据传递的对象构造条件, 然后进行查询主键(如果不存在抛出异常)
     * @param item
     * @return ID
     */
    default ID selectId(T item) {
        // Zero matches throw NullPointerException with the message key. More than one match throws
        // NotUniqueResultJdbcException from selectColumnIfPresent.
        return Objects.requireNonNull(selectIdIfPresent(item), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    List<T> selectAll(List<Order> orders, String ... selectColNames);

    default List<T> selectAll(Order ... orders) {
        // Orders only, with zero select column names passed to the abstract selectAll.
        return selectAll(Arrays.asList(orders));
    }

    default List<T> selectAll(String ... selectColNames) {
        // Select columns only, with an empty order list.
        return selectAll(CollectionUtils.emptyList(), selectColNames);
    }

    /**
     * No ordering and zero select column names.
     */
    default List<T> selectAll() { return selectAll(CollectionUtils.emptyList()); }

    /**
     * <font size="3" face="黑体"><b>根据ids集合,进行批量查询</b></font>
     * @param ids
     * @param selectColNames
     * @return List<T>
     */
    List<T> selectListByIds(List<ID> ids, List<String> selectColNames, Order ... orders);

    default List<T> selectListByIds(List<ID> ids, Order ... orders) {
        // Empty select column list, so which columns are returned is up to the abstract overload.
        return selectListByIds(ids, CollectionUtils.emptyList(), orders);
    }

    /**
     * <font size="3" face="黑体"><b>根据ids批量查询指定的列值</b></font>
     * @param ids
     * @param selectColName
     * @param orders
     * @return List<V>
     */
    <V> List<V> selectColumnsByIds(List<ID> ids, String selectColName, Class<V> colType, Order ... orders);

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件查询数据列表</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * @param itemToSearch
     * @param searchColNames
     * @param selectColNames
     * @return List<T>
     */
    List<T> selectList(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders);

    default List<T> selectList(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Empty search column list, so the condition comes from the item as the full overload
        // decides.
        return selectList(itemToSearch, CollectionUtils.emptyList(), selectColNames, orders);
    }

    default List<T> selectList(T itemToSearch, Order ... orders) {
        // Leaves both search and select column lists empty and passes only the orders through.
        return selectList(itemToSearch, CollectionUtils.emptyList(), orders);
    }

    /**
     * <font size="3" face="黑体"><b>根据itemsToCondition的条件查询数据列表</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * @param itemsToCondition
     * @param searchColNames
     * @param selectColNames
     * @return List<T>
     */
    List<T> selectList(List<T> itemsToCondition, List<String> searchColNames, List<String> selectColNames, Order ... orders);

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件, 查询对应的字段列表</b></font>
     * <p>根据实体对象的bean属性进行查询操作
     * @param itemToSearch
     * @param searchColNames
     * @param selectColName
     * @param colType
     * @return List<V>
     */
    <V> List<V> selectList(List<T> itemToSearch, List<String> searchColNames, String selectColName, Class<V> colType, Order ... orders);

    default <V> List<V> selectList(List<T> itemToSearch, String selectColName, Class<V> colType, Order ... orders) {
        // Same as the full list-of-conditions column query, with an empty search column list.
        return selectList(itemToSearch, CollectionUtils.emptyList(), selectColName, colType, orders);
    }

    default <V> List<T> selectListByOneColumnValues(List<V> selectColValues, String searchColName, List<String> selectColNames, Order ... orders) {
        // 每个值构造一个仅设置了条件列的实体, 作为批量查询条件
        List<T> itemsToSearch = selectColValues.stream().map(v -> {
            // Each condition starts from a fresh instance made from getType(), so any other
            // properties hold only what the constructor sets.
            T item = ClassUtils.newInstance(getType());
            // Columns are matched ignoring case, so "STATUS" finds a column named "status". If no
            // column matches, the instance is left unset, and if several match case-insensitively,
            // each gets the value.
            getEntityContext().getColumnContextList().stream().filter(c -> c.getColumnName().equalsIgnoreCase(searchColName)).forEach(p -> {
                // The value is converted to the property's type with ConvertUtils before the
                // setter is called reflectively, so for example a String "1" can be set on a
                // numeric property.
                ReflectionUtils.invokeMethod(p.getPropertyDescriptor().getWriteMethod(), item, ConvertUtils.convert(v, p.getType()));
            });
            return item;
        }).collect(Collectors.toList());
        // The caller's spelling of searchColName is passed on as the only search column. An empty
        // value list leads to an empty condition list being passed on.
        return selectList(itemsToSearch, Arrays.asList(searchColName), selectColNames, orders);
    }

    default <V> List<T> selectListByOneColumnValues(List<V> selectColValues, String searchColName, Order ... orders) {
        // Convenience form with an empty select column list.
        return selectListByOneColumnValues(selectColValues, searchColName, CollectionUtils.emptyList(), orders);
    }

    default <V> List<T> selectListByOneColumnValue(V selectColValue, String searchColName, List<String> selectColNames, Order ... orders) {
        // Treats a single value as a one-element value list.
        return selectListByOneColumnValues(Arrays.asList(selectColValue), searchColName, selectColNames, orders);
    }

    default <V> List<T> selectListByOneColumnValue(V selectColValue, String searchColName, Order ... orders) {
        // Single value with an empty select column list.
        return selectListByOneColumnValues(Arrays.asList(selectColValue), searchColName, CollectionUtils.emptyList(), orders);
    }

    default List<ID> selectIdList(List<T> itemsToSearch, List<String> searchColNames, Order ... orders) {
        EntityColumnContext idContext = getEntityContext().getIdContext();
        // Queries only the id column across several condition items, using the given search
        // columns, and returns keys typed by the id column context.
        return selectList(itemsToSearch, searchColNames, idContext.getColumnName(), idContext.getType(), orders);
    }

    default List<ID> selectIdList(List<T> itemsToCondition, Order ... orders) {
        EntityColumnContext idContext = getEntityContext().getIdContext();
        // Same as above, but with an empty search column list, so each item's own properties
        // define its condition.
        return selectList(itemsToCondition, CollectionUtils.emptyList(), idContext.getColumnName(), idContext.getType(), orders);
    }

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件查询第一条数据</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * <p><font color="#FB3B6A">注意:若不存在数据则返回null</font>
     * @param itemToSearch
     * @param searchColNames
     * @param selectColNames
     * @return ITEM
     */
    T selectFirstIfPresent(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders);

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件查询第一条数据</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * <p><font color="#FB3B6A">注意:若不存在数据则抛出异常</font>
     * @param itemToSearch
     * @param searchColNames
     * @param selectColNames
     * @return ITEM
     */
    default T selectFirst(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders) {
        // Turns a null first-row result into a NullPointerException with the
        // SINO.EXCEPTION.NO_VALUE_EXISTS key.
        return Objects.requireNonNull(selectFirstIfPresent(itemToSearch, searchColNames, selectColNames, orders), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    default T selectFirstIfPresent(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Empty search column list, with the select columns and orders as given.
        return selectFirstIfPresent(itemToSearch, CollectionUtils.emptyList(), selectColNames, orders);
    }

    default T selectFirst(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Throws NullPointerException with the message key when the condition matches no row.
        return Objects.requireNonNull(selectFirstIfPresent(itemToSearch, selectColNames, orders), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    default T selectFirstIfPresent(T itemToSearch, Order ... orders) {
        // Both column lists are empty, so only the item and the orders shape the query.
        return selectFirstIfPresent(itemToSearch, CollectionUtils.emptyList(), CollectionUtils.emptyList(), orders);
    }

    default T selectFirst(T item, Order ... orders) {
        // Same no-row rule as the other selectFirst forms.
        return Objects.requireNonNull(selectFirstIfPresent(item, orders), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    List<T> selectUnionList(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders);

    default List<T> selectUnionList(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Empty search column list, with the select columns and orders as given.
        return selectUnionList(itemToSearch, CollectionUtils.emptyList(), selectColNames, orders);
    }

    default List<T> selectUnionList(T itemToSearch, Order ... orders) {
        // Both column lists are empty, and only the orders are passed on.
        return selectUnionList(itemToSearch, CollectionUtils.emptyList(), CollectionUtils.emptyList(), orders);
    }

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件查询唯一数据</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * <p><font color="#FB3B6A">注意:若不存在数据则返回null, 若存在多条数据则抛出异常</font>
     * @param itemToSearch
     * @param searchColNames
     * @param selectColNames
     * @return ITEM
     */
    default T selectOneUnionIfPresent(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders) {
        // Fetches the full union result list and then checks its size. No limit is applied before
        // the uniqueness check.
        List<T> resultList = selectUnionList(itemToSearch, searchColNames, selectColNames, orders);
        // Zero rows return null rather than throwing.
        if (resultList.isEmpty()) {
            return null;
        }
        // Two or more rows throw NotUniqueResultJdbcException even though the first one could be
        // returned.
        if (resultList.size() > 1) {
            throw new NotUniqueResultJdbcException();
        }
        return resultList.get(0);
    }

    /**
     * <font size="3" face="黑体"><b>根据itemToSearch的条件查询唯一数据</b></font>
     * <p>根据实体对象的非空bean属性或指定条件列进行查询操作
     * <p><font color="#FB3B6A">注意:若不存在数据或存在多条数据则抛出异常</font>
     * @param itemToSearch
     * @param searchColNames
     * @param selectColNames
     * @return ITEM
     */
    default T selectOneUnion(T itemToSearch, List<String> searchColNames, List<String> selectColNames, Order ... orders) {
        // Zero rows become a NullPointerException with the message key, and more than one row
        // throws NotUniqueResultJdbcException.
        return Objects.requireNonNull(selectOneUnionIfPresent(itemToSearch, searchColNames, selectColNames, orders), "SINO.EXCEPTION.NO_VALUE_EXISTS");
    }

    default T selectOneUnionIfPresent(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Empty search column list, with the select columns and orders as given.
        return selectOneUnionIfPresent(itemToSearch, CollectionUtils.emptyList(), selectColNames, orders);
    }

    default T selectOneUnion(T itemToSearch, List<String> selectColNames, Order ... orders) {
        // Zero rows throw a NullPointerException with no message, since no message key is passed
        // here.
        return Objects.requireNonNull(selectOneUnionIfPresent(itemToSearch, selectColNames, orders));
    }

    default T selectOneUnionIfPresent(T itemToSearch, Order ... orders) {
        // Both column lists are empty, so the condition comes only from the item.
        return selectOneUnionIfPresent(itemToSearch, CollectionUtils.emptyList(), CollectionUtils.emptyList(), orders);
    }

    default T selectOneUnion(T itemToSearch, Order ... orders) {
        // Zero rows throw a NullPointerException with no message, and multiple rows throw
        // NotUniqueResultJdbcException.
        return Objects.requireNonNull(selectOneUnionIfPresent(itemToSearch, orders));
    }

    int countBy(T item, String ... searchColNames);

    default int count() {
        // Counts against a freshly constructed T with no search columns. The result therefore
        // depends on how countBy treats an entity whose properties hold only constructor defaults.
        return countBy(ClassUtils.newInstance(getType()));
    }

    int countBy(List<T> items, String ... searchColNames);

    /**
     * <font size="3" face="黑体"><b>根据pageable进行mybatis查询</b></font>
     * @param statementId
     * @param pageable
     * @return Page
     */
    Page<T> selectPaginationByMybatis(String statementId, Pageable pageable);

    /**
     * <font size="3" face="黑体"><b>根据ID查询详情</b></font>
     * @param id
     * @return Map
     */
    default Map<String, Object> selectDetail(ID id) {
        MapperParameter parameter = new MapperParameter();
        // Filters on a column literally named "ID" with equality. This is independent of the id
        // column name held in the entity context.
        parameter.setFilter(SearchFilter.instance().match("ID", id).filter(MatchPattern.EQ));
        // Calls the mapper directly with only the filter set on the parameter, unlike
        // selectByCondition below, which also sets the table name.
        List<Map<String, Object>> mapList = getMapper().selectByCondition(parameter);
        // With no match, the result is CollectionUtils.emptyMap(). With several matches, only the
        // first row's column-to-value map is returned.
        return mapList.isEmpty() ? CollectionUtils.emptyMap() : mapList.get(0);
    }

    default List<Map<String, Object>> selectByCondition(MapperParameter parameter) {
        // Sets the table name on the caller's parameter object, overwriting any value already
        // there, before the mapper runs.
        parameter.setTableName(PersistableMetadataHelper.getTableName(getType()));
        return getMapper().selectByCondition(parameter);
    }

    /**
     * Does nothing by default. An implementation overrides it to clear cached state, given the
     * entity before and after a change.
     */
    default void cacheEvict(T oldItem, T newItem) {
        // 默认不做任何缓存清理
    }
}
