/*
 * MyBatis mapper for process definitions with two lookups returning rows as column-name maps.
 */
package net.torlenix.module.sys.bpmn.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mybatis mapper for core bpmn proc.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnProcMapper extends GenericMapper<Long> {

    /**
     * Selects runtime procs by table name and the organization id they are used in.
     */
    List<Map<String, Object>> selectRuntimeBpmnProcList(@Param("tableName") String tableName, @Param("usedOrgId") String usedOrgId);

    /**
     * Lists procs by service id.
     */
    List<Map<String, Object>> selectBpmnProcListByServiceId(@Param("serviceId") String serviceId);
}
