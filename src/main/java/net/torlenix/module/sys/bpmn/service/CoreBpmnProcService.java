package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcOrgBean;

/**
 * 描述 : 业务流程 服务定义
 */
public interface CoreBpmnProcService extends GenericService<CoreBpmnProcBean, Long> {

    /**
     * 描述 : 获取运行时的业务流程列表（处于已启动状态的数据）
     * 
     * @param   serviceId   
     * @param   category    
     * @return  List<CoreBpmnProcBean> 
     */
    List<CoreBpmnProcBean> selectRuntimeBpmnProcList(String serviceId, String category);

    /**
     * 描述 : 根据服务ID选取业务流程列表
     * 
     * @param serviceId     
     * @return List<CoreBpmnProcBean>    
     */
    List<CoreBpmnProcBean> selectBpmnProcListByServiceId(String serviceId);

    /**
     * 描述 : 选取已启动的最新版本的业务流程
     * 
     * @param procKey        
     * @return CoreBpmnProcBean    
     */
    CoreBpmnProcBean selectLatestProc(String procKey);

    /**
     * 描述 : 清除最新流程缓存对象
     * 
     * @param procKey       
     */
    void cacheEvictLatestProc(String procKey);

    /**
     * 描述 : 获取流程信息
     * 
     * @param id            
     * @return String       
     */
    String getBpmnInputTextUrl(Long id);

    /* 业务流程_数据权限机构 子表维护相关API */
    Page<CoreBpmnProcOrgBean> selectProcOrgPagination(Long id, RestJsonWrapperBean params);
}
