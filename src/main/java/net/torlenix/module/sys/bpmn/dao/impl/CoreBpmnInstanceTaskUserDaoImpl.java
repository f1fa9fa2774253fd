/*
 * Spring repository for instance task user records keyed by Long that adds no queries of its own;
 * it only supplies the injected MyBatis mapper to the base class through getMapper, so every
 * operation is inherited.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskUserDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnInstanceTaskUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskUserDaoImpl extends MybatisDaoSupport<CoreBpmnInstanceTaskUserBean, Long> implements CoreBpmnInstanceTaskUserDao {

    @Autowired
    private CoreBpmnInstanceTaskUserMapper instanceTaskUserMapper;

    @Override
    public CoreBpmnInstanceTaskUserMapper getMapper() {
        return instanceTaskUserMapper;
    }
}
