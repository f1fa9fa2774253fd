/*
 * Declares MyBatis queries that take table and column names as parameters, so one interface serves
 * any table. It covers enabled validators per table, child-to-master id lookups, child ids by
 * master, deletes by id or by master, and master existence counts.
 */
package net.torlenix.module.sys.metadata.mapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.torlenix.module.sys.metadata.bean.CoreValidatorBean;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CoreMetadataMapper {

    List<CoreValidatorBean> selectEnabledValidatorByTable(String table);

    /**
     * CoreTableServiceImpl reads each returned row through the case-insensitive keys ID and
     * MASTERID, so the query must expose both columns.
     */
    List<Map<String, Object>> selectMasterMap(@Param("table") String table, @Param("referColumn") String referColumn,
                                              @Param("idList") List<? extends Serializable> idList);

    <ID> List<String> selectIdByMaster(@Param("table") String table, @Param("referColumn") String referColumn, @Param("masterId") ID masterId);

    <ID> void deleteByMaster(@Param("table") String table, @Param("referColumn") String referColumn, @Param("masterId") ID masterId);

    <ID> void delete(@Param("table") String table, @Param("id") ID id);

    <ID> long countMaster(@Param("table") String table, @Param("masterTable") String masterTable, @Param("referColumn") String referColumn, @Param("id") ID id);

    List<Map<String, Object>> selectImpValidatorByTable(@Param("table") String table);

    List<Map<String, Object>> selectSubmitValidatorByTable(@Param("table") String table);
}
