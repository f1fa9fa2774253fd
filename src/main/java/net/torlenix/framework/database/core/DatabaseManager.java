/*
 * Reads table structure from the database and builds the entity-to-table mappings used by the
 * context classes, caching both through RedisHelper. getTableContext runs a zero-row query on the
 * table and turns its result metadata into ColumnContext entries; getEntityContext pairs each of
 * those columns with the entity property of the same name, ignoring case, and marks the id and
 * version columns. Each cache entry is built on the first miss and read afterwards, so a table's
 * structure is queried only while its entry is absent.
 */
package net.torlenix.framework.database.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.beans.BeanPropertyHelper;
import net.torlenix.framework.cache.redis.RedisHelper;
import net.torlenix.framework.database.context.ColumnContext;
import net.torlenix.framework.database.context.EntityColumnContext;
import net.torlenix.framework.database.context.EntityContext;
import net.torlenix.framework.database.context.TableContext;
import net.torlenix.framework.database.context.instance.EntityHelper;
import net.torlenix.framework.database.dialect.DialectRepository;
import net.torlenix.framework.exception.database.JdbcException;
import net.torlenix.framework.mybatis.MybatisHelper;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.StringUtils;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * 数据库操作管理
 */
public abstract class DatabaseManager {

    /**
     * Cache name for TableContext entries, keyed by upper-cased table name.
     */
    public static final String TABLE_CONTEXT_CACHE_NAME = "TableContext";

    /**
     * Cache name for EntityContext entries, keyed by the string form of the entity's raw class.
     */
    public static final String ENTITY_CONTEXT_CACHE_NAME = "EntityContext";

    public static TableContext getTableContext(String tableName) {
        // Upper-casing makes "user" and "USER" share one cache entry and one metadata query.
        tableName = tableName.toUpperCase();
        TableContext tableContext = (TableContext) RedisHelper.get(TABLE_CONTEXT_CACHE_NAME, tableName);
        // On a miss the table is described from a live query and the result is stored for later
        // calls.
        if (tableContext == null) {
            tableContext = new TableContext();
            tableContext.setTableName(tableName);
            tableContext.setColumnContextList(selectColumnContextList(DialectRepository.getDialect().getSelectFromTableSql(tableName)));
            RedisHelper.put(TABLE_CONTEXT_CACHE_NAME, tableName, tableContext);
        }
        return tableContext;
    }

    public static List<ColumnContext> getTableColumnContextList(String tableName) {
        tableName = tableName.toUpperCase();
        return getTableContext(tableName).getColumnContextList();
    }

    public static EntityContext getEntityContext(Class<? extends Persistable<?>> entityClass) {
        final String cacheKey = ClassUtils.getRawType(entityClass).toString();
        final String tableName = PersistableMetadataHelper.getTableName(entityClass);
        EntityContext entityContext = (EntityContext) RedisHelper.get(ENTITY_CONTEXT_CACHE_NAME, cacheKey);
        if (entityContext == null) {
            entityContext = new EntityContext();
            entityContext.setTableName(tableName);
            final TableContext tableContext = getTableContext(tableName);
            final List<BeanPropertyDescriptor> propertyDescriptorList = BeanPropertyHelper.getBeanPropertyDescriptorList(entityClass);
            final List<EntityColumnContext> columnContextList = new ArrayList<EntityColumnContext>();
            // One entity column per table column: columns with no matching property are kept and
            // typed from the database metadata, while properties with no column are left out.
            for (ColumnContext columnContext : tableContext.getColumnContextList()) {
                // Takes the first property whose name equals the column name ignoring case, e.g.
                // property userName matches column USERNAME but not USER_NAME.
                final BeanPropertyDescriptor propertyDescriptor = propertyDescriptorList.stream()
                        .filter(p -> columnContext.getColumnName().equalsIgnoreCase(p.getName()))
                        .findFirst()
                        .orElse(null);
                final EntityColumnContext entityColumnContext = new EntityColumnContext();
                entityColumnContext.setEntityClass(entityClass);
                entityColumnContext.setColumnName(columnContext.getColumnName());
                entityColumnContext.setBlob(DialectRepository.getDialect().isBlob(columnContext));
                entityColumnContext.setClob(DialectRepository.getDialect().isClob(columnContext));
                // When a property exists its Java type takes precedence over the type the dialect
                // derived from the metadata.
                if (propertyDescriptor == null) {
                    entityColumnContext.setType(columnContext.getType());
                } else {
                    entityColumnContext.setType(propertyDescriptor.getPropertyType());
                }
                // The id and version columns are recognised purely by column name.
                if ("id".equalsIgnoreCase(columnContext.getColumnName())) {
                    entityContext.setIdContext(entityColumnContext);
                } else if ("version".equalsIgnoreCase(columnContext.getColumnName())) {
                    entityContext.setVersionContext(entityColumnContext);
                }
                columnContextList.add(entityColumnContext);
            }
            // Sorting before caching lets every reader rely on id-first, then name order.
            EntityHelper.sortColumnContext(columnContextList);
            entityContext.setColumnContextList(columnContextList);
            RedisHelper.put(ENTITY_CONTEXT_CACHE_NAME, cacheKey, entityContext);
        }
        return entityContext;
    }

    public static List<ColumnContext> selectColumnContextList(String sql) {
        // 创建查询空数据的 sql 语句
        final String selectEmptySql = DialectRepository.getDialect().getLimitSql(sql, 0, 0);

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = MybatisHelper.getConnection();
            ps = conn.prepareStatement(selectEmptySql);
            rs = ps.executeQuery();

            ResultSetMetaData rsmd = rs.getMetaData();
            int qty = rsmd.getColumnCount();
            List<ColumnContext> columnContextList = new ArrayList<ColumnContext>();

            // JDBC metadata columns are numbered from 1, so i runs from 1 to qty inclusive.
            for (int i = 1; i <= qty ; i++) {
                ColumnContext columnContext = new ColumnContext();
                columnContext.setRawColumnName(rsmd.getColumnName(i));
                // The raw name keeps the database's letter case; the upper-cased name is the one
                // used for matching and lookups.
                columnContext.setColumnName(StringUtils.upperCase(columnContext.getRawColumnName()));
                columnContext.setDataType(rsmd.getColumnTypeName(i));
                // 获取小数位数
                int scale = rsmd.getScale(i);
                // 设置列对应的 JavaType 类型
                columnContext.setType(DialectRepository.getDialect().getJavaType(columnContext.getColumnName(), columnContext.getDataType(), scale));
                columnContextList.add(columnContext);
            }
            return columnContextList;
        } catch (SQLException e) {
            // SQL failures are rethrown as the unchecked JdbcException, so callers need no throws
            // clause.
            throw new JdbcException(e);
        } finally {
            // Closed in reverse order of opening, also on failure; Spring's JdbcUtils close
            // methods accept null, so a failure before any resource opened still ends here without
            // a new error.
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            JdbcUtils.closeConnection(conn);
        }
    }

}
