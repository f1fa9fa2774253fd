package net.torlenix.module.sys.bpmn.event;

import java.util.List;

import net.torlenix.module.sys.bpmn.diagram.ProcessStatus;

import org.springframework.context.ApplicationEvent;

/**
 * 工作流通知事件
 *
 * Published once per notice after an engine action: the process status the record reached, the
 * service (business) name, the record description, the task name, the acting user, the comment and
 * the users to notify. The process status is the event source.
 */
public class CoreBpmnNotificationEvent extends ApplicationEvent {

	private static final long serialVersionUID = -2393508125170460921L;

	private final ProcessStatus processStatus;

	private final String serviceName;

	private final String targetDesc;

	private final String taskName;

	private final String senderUserId;

	private final String comment;

	private final List<String> receiverUserIdList;

	public CoreBpmnNotificationEvent(ProcessStatus processStatus, String serviceName, String targetDesc, String taskName,
			String senderUserId, String comment, List<String> receiverUserIdList) {
		super(processStatus);
		this.processStatus = processStatus;
		this.serviceName = serviceName;
		this.targetDesc = targetDesc;
		this.taskName = taskName;
		this.senderUserId = senderUserId;
		this.comment = comment;
		this.receiverUserIdList = receiverUserIdList;
	}

	public ProcessStatus getProcessStatus() {
		return processStatus;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getTargetDesc() {
		return targetDesc;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getComment() {
		return comment;
	}

	public List<String> getReceiverUserIdList() {
		return receiverUserIdList;
	}
}
