package net.torlenix.module.sys.bpmn.service;

import java.util.List;

import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;

/**
 * 描述 : 流程实例任务历史 服务定义
 */
public interface CoreBpmnInstanceTaskHisService extends GenericService<CoreBpmnInstanceTaskHisBean, Long> {

    /**
     * 描述 : 获取最新任务历记录
     * 
     * @param taskHisList   
     * @return List<CoreBpmnInstanceTaskHisBean>    
     */
    List<CoreBpmnInstanceTaskHisBean> selectLatestTaskHisList(List<CoreBpmnInstanceTaskHisBean> taskHisList);

}
