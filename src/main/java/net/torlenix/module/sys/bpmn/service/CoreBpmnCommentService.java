package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentDTO;

/**
 * 描述 : 評論 服务定义
 */
public interface CoreBpmnCommentService extends GenericService<CoreBpmnCommentBean, Long> {

    /**
     * 描述 : 获取评论内容
     * 
     * @param biz   
     * @param id    
     * @return      
     */
    Page<CoreBpmnCommentDTO> selectCommentList(String biz, String id);

    /**
     * 描述 : 获取实例中已处理人员列表
     * 
     * @param targetId      
     * @param statusCode    
     * @return List<String> 
     */
    List<String> selectUserTaskAuditedByList(String targetId, String statusCode);
}
