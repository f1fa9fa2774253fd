/*
 * Declares MyBatis operations for generic entity persistence: insert, delete, select, update,
 * count and a row lock. Single-record forms take an EntityContextInstance, while batch forms take
 * an EntityContext together with a list of instances. Select methods return each row as a map from
 * column name to value, and pass selectColumnList and orderList through for the statements to use.
 * Each @Param name is the key by which the mapped statement reads that argument, so renaming one
 * must be matched in the statement.
 */
package net.torlenix.framework.mybatis.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.context.instance.EntityContextInstance;
import net.torlenix.framework.database.sql.Order;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DaoMapper {

    // region INSERT

    void insert(@Param("contextInstance") EntityContextInstance contextInstance);
    /**
     * Unlike insert, the context is passed as its own argument next to the instance list, and the
     * statement reads them as context and contextInstanceList.
     */
    void batchInsert(@Param("context") EntityContext context,
                     @Param("contextInstanceList") List<EntityContextInstance> contextInstanceList);

    // endregion
    // region DELETE
    void deleteById(@Param("contextInstance") EntityContextInstance contextInstance);
    void batchDeleteById(@Param("context") EntityContext context,
                         @Param("contextInstanceList") List<EntityContextInstance> contextInstanceList);

    // endregion
    // region SELECT

    List<Map<String, Object>> selectByIds(@Param("context") EntityContext context,
                                          @Param("idList") List<Object> idList,
                                          @Param("selectColumnList") List<String> selectColumnList,
                                          @Param("orderList") List<Order> orderList);
    List<Map<String, Object>> select(@Param("contextInstance") EntityContextInstance contextInstance,
                                     @Param("selectColumnList") List<String> selectColumnList,
                                     @Param("orderList") List<Order> orderList);
    /**
     * A single-map return makes MyBatis treat this as a one-row query: no row gives null, and more
     * than one row makes MyBatis throw instead of picking one.
     */
    Map<String, Object> selectFirst(@Param("contextInstance") EntityContextInstance contextInstance,
                                          @Param("selectColumnList") List<String> selectColumnList,
                                          @Param("orderList") List<Order> orderList);
    List<Map<String, Object>> batchSelect(@Param("context") EntityContext context,
                                          @Param("contextInstanceList") List<EntityContextInstance> contextInstanceList,
                                          @Param("selectColumnList") List<String> selectColumnList,
                                          @Param("orderList") List<Order> orderList);
    List<Map<String, Object>> selectUnion(@Param("contextInstance") EntityContextInstance contextInstance,
                                          @Param("selectColumnList") List<String> selectColumnList,
                                          @Param("orderList") List<Order> orderList);
    // endregion
    // region UPDATE
    void updateById(@Param("contextInstance") EntityContextInstance contextInstance);

    /**
     * Takes one instance plus a separate idList, so the same instance values are offered to the
     * statement for every listed id.
     */
    void updateByIds(@Param("contextInstance") EntityContextInstance contextInstance, @Param("idList") List<Object> idList);
    /**
     * updateColumnList travels with the batch so the statement is given which columns to set for
     * the instances.
     */
    void batchUpdateByIds(@Param("context") EntityContext context,
                          @Param("contextInstanceList") List<EntityContextInstance> contextInstanceList,
                          @Param("updateColumnList") List<String> updateColumnList);
    // endregion

    // region COUNT
    int count(@Param("contextInstance") EntityContextInstance contextInstance);

    /**
     * Returns one int for the whole list rather than a count per instance.
     */
    int batchCount(@Param("context") EntityContext context, @Param("contextInstanceList") List<EntityContextInstance> contextInstanceList);
    // endregion

    // 悲观锁
    List<Map<String, Object>> lockByIds(@Param("context") EntityContext context, @Param("idList") List<Object> idList);
}
