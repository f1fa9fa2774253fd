/*
 * Spring application event whose source is the table name and whose payload is the list of process
 * status DTOs.
 */
package net.torlenix.module.sys.bpmn.event;

import java.util.List;

import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceStatusDTO;

import org.springframework.context.ApplicationEvent;

/**
 * 更新状态事件
 *
 */
public class CoreBpmnUpdateStatusEvent extends ApplicationEvent {

	private static final long serialVersionUID = -595507526485393875L;

	private List<CoreBpmnInstanceStatusDTO<?>> statusList;

	/**
	 * The raw List is stored unchecked; a null tableName makes the ApplicationEvent constructor
	 * throw IllegalArgumentException.
	 */
	public CoreBpmnUpdateStatusEvent(Object tableName, List statusList) {
        super(tableName);
        this.statusList = statusList;
    }

	public List<CoreBpmnInstanceStatusDTO<?>> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<CoreBpmnInstanceStatusDTO<?>> statusList) {
		this.statusList = statusList;
	}
}
