package net.torlenix.module.sys.bpmn.dao.impl;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnDiagramBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnDiagramDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnDiagramMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Generic CRUD for CoreBpmnDiagramBean comes from MybatisDaoSupport with Long keys. This class only
 * supplies the injected mapper.
 */
@Repository
public class CoreBpmnDiagramDaoImpl extends MybatisDaoSupport<CoreBpmnDiagramBean, Long> implements CoreBpmnDiagramDao {

    @Autowired
    private CoreBpmnDiagramMapper diagramMapper;

    @Override
    public CoreBpmnDiagramMapper getMapper() {
        return diagramMapper;
    }
}
