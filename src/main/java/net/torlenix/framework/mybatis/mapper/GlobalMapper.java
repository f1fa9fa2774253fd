/*
 * Declares MyBatis operations that run caller-supplied SQL text as an update or as selects
 * returning rows, one row or one string. It also has fixed queries for a table's columns, the
 * database time and a submitted time, and a procedure call taking a parameter map.
 */
package net.torlenix.framework.mybatis.mapper;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface GlobalMapper {
    void update(@Param("sql") String sql);

    List<Map<String, Object>> selectListBySqlList(@Param("sqlList") List<String> sqlList);
    List<Map<String, Object>> selectList(@Param("sql") String sql);

    Map<String, Object> selectOne(@Param("sql") String sql);

    List<String> selectColumnList(@Param("tableName") String tableName);

    LocalDateTime selectDatabaseTime();

    void callNextSequenceProcedure(Map<String, Object> params);

    LocalDateTime selectSubmittedTime(@Param("auditedTable") String auditedTable, @Param("id") String id);

    String selectOneString(@Param("sql") String sql);
}
