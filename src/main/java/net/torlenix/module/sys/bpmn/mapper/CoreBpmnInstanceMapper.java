/*
 * MyBatis mapper for process instances with two auditor lookups over a batch of instance ids.
 */
package net.torlenix.module.sys.bpmn.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mybatis mapper for core bpmn instance.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnInstanceMapper extends GenericMapper<Long> {

    /**
     * Rows come back as column-name maps, and the ids are bound as idList.
     */
    List<Map<String, Object>> selectInstanceAuditorList(@Param("idList") List<Long> idList);

    List<Map<String, Object>> selectInstanceTaskAuditorList(@Param("idList") List<Long> idList);
}
