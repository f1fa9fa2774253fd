/*
 * Spring repository for target records that, unlike its Long-keyed neighbours, uses String keys.
 * It adds no queries and only hands the injected MyBatis mapper to the base class through
 * getMapper.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnTargetDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnTargetMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnTargetDaoImpl extends MybatisDaoSupport<CoreBpmnTargetBean, String> implements CoreBpmnTargetDao {

    @Autowired
    private CoreBpmnTargetMapper targetMapper;

    @Override
    public CoreBpmnTargetMapper getMapper() {
        return targetMapper;
    }
}
