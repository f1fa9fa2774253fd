/*
 * Spring repository for process-to-organisation records keyed by Long that adds no queries of its
 * own; it only hands the injected MyBatis mapper to the base class through getMapper, so all
 * access uses inherited operations.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnProcOrgDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnProcOrgMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnProcOrgDaoImpl extends MybatisDaoSupport<CoreBpmnProcOrgBean, Long> implements CoreBpmnProcOrgDao {

    @Autowired
    private CoreBpmnProcOrgMapper procOrgMapper;

    @Override
    public CoreBpmnProcOrgMapper getMapper() {
        return procOrgMapper;
    }
}
