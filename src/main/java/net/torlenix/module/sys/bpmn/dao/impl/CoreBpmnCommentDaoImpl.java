/*
 * Spring repository for comment records keyed by Long, built on the MyBatis DAO base class.
 * Generic operations come from that base class, which reaches the injected mapper through
 * getMapper, while the two list queries are passed straight to the mapper.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import java.util.List;

import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnCommentDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnCommentMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnCommentDaoImpl extends MybatisDaoSupport<CoreBpmnCommentBean, Long> implements CoreBpmnCommentDao {

    @Autowired
    private CoreBpmnCommentMapper commentMapper;

    @Override
    public CoreBpmnCommentMapper getMapper() {
        return commentMapper;
    }

    @Override
    public List<CoreBpmnCommentDTO> selectCommentList(String targetId) {
        return this.getMapper().selectCommentList(targetId);
    }

    @Override
    public List<String> selectUserTaskAuditedByList(String targetId, String statusCode) {
        return this.getMapper().selectUserTaskAuditedByList(targetId, statusCode);
    }
}
