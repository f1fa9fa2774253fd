/*
 * Spring repository for instance task role records keyed by Long that adds no queries of its own;
 * it only supplies the injected MyBatis mapper to the base class through getMapper, so every
 * operation is inherited.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskRoleDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnInstanceTaskRoleMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskRoleDaoImpl extends MybatisDaoSupport<CoreBpmnInstanceTaskRoleBean, Long> implements CoreBpmnInstanceTaskRoleDao {

    @Autowired
    private CoreBpmnInstanceTaskRoleMapper instanceTaskRoleMapper;

    @Override
    public CoreBpmnInstanceTaskRoleMapper getMapper() {
        return instanceTaskRoleMapper;
    }
}
