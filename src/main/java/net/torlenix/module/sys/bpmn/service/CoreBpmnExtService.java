package net.torlenix.module.sys.bpmn.service;

import java.io.Serializable;
import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRejectableTaskDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnRuntimeDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;

/**
 * 描述 : 内部函数 服务接口
 */
public interface CoreBpmnExtService {
    
    /**
     * 描述 : 获取业务流程运行时信息
     * 
     * @param bizType           
     * @param bizId             
     * @return CoreBpmnRuntimeDTO
     */
    <T extends Persistable<ID>, ID extends Serializable> CoreBpmnRuntimeDTO selectBpmnRuntimeInfo(String bizType, String bizId);

    /**
     * 描述 : 获取可驳回任务列表
     * 
     * @param params    
     * @return List<CoreBpmnRejectableTaskDTO> 
     */
    List<CoreBpmnRejectableTaskDTO> selectBpmnRuntimeRejectableTaskList(RestJsonWrapperBean params);

    /**
     * 描述 : 获取流程流转图
     * 
     * @param procId    
     * @param instanceId
     * @return String
     */
    String selectBpmnDiagramSvg(Long procId, Long instanceId);

    /**
     * Paged list of task targets selected by params. CoreBpmnTargetBean is keyed by String, unlike
     * the Long-keyed beans in this module, so target ids stay strings, as bizId does above.
     */
    Page<CoreBpmnTargetBean> selectBpmnRuntimeTargetList(RestJsonWrapperBean params);
}
