/*
 * MyBatis mapper for instance tasks, adding a query of auditable tasks per user and instance.
 */
package net.torlenix.module.sys.bpmn.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.lang.Nullable;

/**
 * <p>
 * Mybatis mapper for core bpmn instance task.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnInstanceTaskMapper extends GenericMapper<Long> {

    List<Map<String, Object>> selectAuditableInstanceTaskList(@Nullable @Param("userId") String userId,
                                                              @Param("instIdList") List<Long> instIdList);
}
