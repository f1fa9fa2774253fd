/*
 * MyBatis mapper for instance task history, adding a lookup of the latest history rows.
 */
package net.torlenix.module.sys.bpmn.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mybatis mapper for core bpmn instance task history.
 * </p>
 *
 */
@Mapper
public interface CoreBpmnInstanceTaskHisMapper extends GenericMapper<Long> {
    /**
     * Takes history beans as filters, bound as filterList, and returns each row as a column-name
     * map.
     */
    List<Map<String, Object>> selectLatestTaskHisList(@Param("filterList") List<CoreBpmnInstanceTaskHisBean> filterList);
}
