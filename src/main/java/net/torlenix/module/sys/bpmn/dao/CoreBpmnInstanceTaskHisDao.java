/*
 * Adds one query taking a list of history beans as filters; the MyBatis @Param binds that list
 * under the name filterList in the mapped statement.
 */
package net.torlenix.module.sys.bpmn.dao;

import java.util.List;

import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;

import org.apache.ibatis.annotations.Param;

public interface CoreBpmnInstanceTaskHisDao extends GenericDao<CoreBpmnInstanceTaskHisBean, Long> {

    List<CoreBpmnInstanceTaskHisBean> selectLatestTaskHisList(@Param("filterList") List<CoreBpmnInstanceTaskHisBean> filterList);
}
