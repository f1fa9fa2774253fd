/*
 * Spring repository for draft records keyed by Long that adds no queries of its own; it only hands
 * the injected MyBatis mapper to the base class through getMapper, so all data access runs through
 * inherited operations.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDraftBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnDraftDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnDraftMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnDraftDaoImpl extends MybatisDaoSupport<CoreBpmnDraftBean, Long> implements CoreBpmnDraftDao {

    @Autowired
    private CoreBpmnDraftMapper draftMapper;

    @Override
    public CoreBpmnDraftMapper getMapper() {
        return draftMapper;
    }
}
