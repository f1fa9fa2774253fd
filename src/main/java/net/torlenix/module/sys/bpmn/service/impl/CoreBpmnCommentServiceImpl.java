/*
 * Implements comment lookups by passing each call to the injected comment DAO, wrapping the list
 * result as a page.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnCommentDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnCommentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnCommentServiceImpl implements CoreBpmnCommentService {

    /**
     * getDao returns this field, so both queries depend on it being injected.
     */
    @Autowired
    private CoreBpmnCommentDao commentDao;

    @Override
    public CoreBpmnCommentDao getDao() {
        return this.commentDao;
    }

    @Override
    public Page<CoreBpmnCommentDTO> selectCommentList(String biz, String id) {
        // Builds one key as biz, then "$", then the id as text; biz "order" and id "15" give
        // "order$15". The whole list becomes one Pagination.
        return new Pagination<>(this.getDao().selectCommentList(biz + "$" + ObjectUtils.toString(id)));        
    }

    @Override
    public List<String> selectUserTaskAuditedByList(String targetId, String statusCode) {
        // Passes both arguments to the DAO unchanged.
        return this.getDao().selectUserTaskAuditedByList(targetId, statusCode);
    }
}
