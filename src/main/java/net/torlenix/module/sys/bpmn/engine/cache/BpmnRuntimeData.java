/*
 * Keeps the state that BPMN engine code reads and writes, typed by an auditable entity T and its
 * identifier type ID, which keys the template, dom4j document, audited-by and history maps. Loaded
 * data sits in list fields that stay null until a setter supplies them, and in map fields that
 * start as empty HashMaps. The nested BpmnProcessData gathers beans and ids into lists named for
 * insert, update or delete, plus an async flag and a Runnable. Every getter hands out the stored
 * reference itself, so changes made through it are seen by every other holder of this object.
 */
package net.torlenix.module.sys.bpmn.engine.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torlenix.framework.support.domain.Auditable;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnCommentBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceCandidatorDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceNextTaskElementDTO;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnProcBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnTargetBean;
import net.torlenix.module.sys.bpmn.engine.CoreBpmnRuntimeSource;

import org.dom4j.Document;

/**
 * Plain holder with no logic: nothing here checks that the lists and maps agree with each other,
 * so keeping them in step is up to the callers.
 */
public class BpmnRuntimeData<T extends Auditable<ID>, ID extends Serializable> {

	/**
	 * 数据源
	 */
	private List<CoreBpmnRuntimeSource<T, ID>> sourceList;

	/**
	 * 实例
	 */
	private List<CoreBpmnInstanceBean> instanceList;

	/**
	 * 实例任务
	 */
	private List<CoreBpmnInstanceTaskBean> unlimitedInstanceTaskList;

	/**
	 * Set independently of unlimitedInstanceTaskList; nothing in this class derives one list from
	 * the other.
	 */
	private List<CoreBpmnInstanceTaskBean> instanceTaskList;

	/**
	 * 候选人
	 */
	private List<CoreBpmnInstanceCandidatorDTO> instanceCandidatorList;

	/**
	 * 回调地址
	 */
	private Map<String, List<ID>> callbackMap = new HashMap<>();

	/**
	 * 流程结束回调地址
	 */
	private Map<String, List<ID>> endCallbackMap = new HashMap<>();

	/**
	 * 校验语句
	 */
	private Map<String, List<String>> validateSqlMap = new HashMap<>();

	/**
	 * 流程模板
	 */
	private Map<ID, CoreBpmnProcBean> procMap = new HashMap<>();

	/**
	 * 流程文档
	 */
	private Map<ID, Document> documentMap = new HashMap<>();

	/**
	 * 下一环节元素
	 */
	private List<CoreBpmnInstanceNextTaskElementDTO<ID>> nextTaskElementList;

	/**
	 * 上一级审批人/审批角色
	 */
	private Map<ID, List<String>> previousTaskAuditedByMap = new HashMap<>();

	/**
	 * 所有任务发起人
	 */
	private Map<ID, CoreBpmnInstanceTaskHisBean> taskHisMap;

	/**
	 * 流程数据
	 */
	private BpmnProcessData processData = new BpmnProcessData();

	/**
	 * Returns null until setSourceList is called, because sourceList has no initializer; the
	 * instance, task, candidate and next-element getters behave the same way.
	 */
	public List<CoreBpmnRuntimeSource<T, ID>> getSourceList() {
		return sourceList;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getSourceList.
	 */
	public void setSourceList(List<CoreBpmnRuntimeSource<T, ID>> sourceList) {
		this.sourceList = sourceList;
	}

	public List<CoreBpmnInstanceBean> getInstanceList() {
		return instanceList;
	}

	public void setInstanceList(List<CoreBpmnInstanceBean> instanceList) {
		this.instanceList = instanceList;
	}

	public List<CoreBpmnInstanceTaskBean> getUnlimitedInstanceTaskList() {
		return unlimitedInstanceTaskList;
	}

	public void setUnlimitedInstanceTaskList(
			List<CoreBpmnInstanceTaskBean> unlimitedInstanceTaskList) {
		this.unlimitedInstanceTaskList = unlimitedInstanceTaskList;
	}

	public List<CoreBpmnInstanceTaskBean> getInstanceTaskList() {
		return instanceTaskList;
	}

	public void setInstanceTaskList(
			List<CoreBpmnInstanceTaskBean> instanceTaskList) {
		this.instanceTaskList = instanceTaskList;
	}

	public List<CoreBpmnInstanceCandidatorDTO> getInstanceCandidatorList() {
		return instanceCandidatorList;
	}

	public void setInstanceCandidatorList(
			List<CoreBpmnInstanceCandidatorDTO> instanceCandidatorList) {
		this.instanceCandidatorList = instanceCandidatorList;
	}

	/**
	 * Starts as an empty HashMap, so it is non-null unless setCallbackMap is given null; each
	 * string key maps to a list of ID values.
	 */
	public Map<String, List<ID>> getCallbackMap() {
		return callbackMap;
	}

	/**
	 * Replaces the whole map rather than merging, so entries put into the old map are no longer
	 * reachable from this holder.
	 */
	public void setCallbackMap(Map<String, List<ID>> callbackMap) {
		this.callbackMap = callbackMap;
	}

	public Map<String, List<ID>> getEndCallbackMap() {
		return endCallbackMap;
	}

	public void setEndCallbackMap(Map<String, List<ID>> endCallbackMap) {
		this.endCallbackMap = endCallbackMap;
	}

	public Map<String, List<String>> getValidateSqlMap() {
		return validateSqlMap;
	}

	public void setValidateSqlMap(Map<String, List<String>> validateSqlMap) {
		this.validateSqlMap = validateSqlMap;
	}

	public Map<ID, CoreBpmnProcBean> getProcMap() {
		return procMap;
	}

	public void setProcMap(Map<ID, CoreBpmnProcBean> procMap) {
		this.procMap = procMap;
	}

	/**
	 * Keyed by the same ID type as getProcMap, so one key can reach both a template bean and a
	 * parsed dom4j Document.
	 */
	public Map<ID, Document> getDocumentMap() {
		return documentMap;
	}

	public void setDocumentMap(Map<ID, Document> documentMap) {
		this.documentMap = documentMap;
	}

	public List<CoreBpmnInstanceNextTaskElementDTO<ID>> getNextTaskElementList() {
		return nextTaskElementList;
	}

	public void setNextTaskElementList(
			List<CoreBpmnInstanceNextTaskElementDTO<ID>> nextTaskElementList) {
		this.nextTaskElementList = nextTaskElementList;
	}

	/**
	 * Non-null unless setProcessData(null) is called, since processData is created with the
	 * object; callers can add to it without a null check.
	 */
	public BpmnProcessData getProcessData() {
		return processData;
	}

	/**
	 * Swapping in a new BpmnProcessData leaves everything gathered in the old one out of reach
	 * from this holder.
	 */
	public void setProcessData(BpmnProcessData processData) {
		this.processData = processData;
	}

	public Map<ID, List<String>> getPreviousTaskAuditedByMap() {
		return previousTaskAuditedByMap;
	}

	public void setPreviousTaskAuditedByMap(Map<ID, List<String>> previousTaskAuditedByMap) {
		this.previousTaskAuditedByMap = previousTaskAuditedByMap;
	}

	/**
	 * Unlike the other maps, taskHisMap has no initializer, so this returns null until
	 * setTaskHisMap is called.
	 */
	public Map<ID, CoreBpmnInstanceTaskHisBean> getTaskHisMap() {
		return taskHisMap;
	}

	public void setTaskHisMap(Map<ID, CoreBpmnInstanceTaskHisBean> taskHisMap) {
		this.taskHisMap = taskHisMap;
	}

	/**
	 * Static, so it can be built and used without an outer BpmnRuntimeData. Its collection fields
	 * have no setters, so each list object lasts as long as this object and only its contents
	 * change. The lists are ArrayLists: they keep insertion order and accept duplicates and null
	 * elements.
	 */
	public static class BpmnProcessData {
		/**
		 * 新增实例
		 */
		private List<CoreBpmnInstanceBean> insertInstanceList = new ArrayList<>();

		/**
		 * 更新任务执行状态
		 */
		private List<CoreBpmnInstanceTaskBean> updateInstanceTaskStatusList = new ArrayList<>();

		/**
		 * 新增实例实例任务
		 */
		private List<CoreBpmnInstanceTaskBean> insertInstanceTaskList = new ArrayList<>();

		/**
		 * 新增实例实例任务人员
		 */
		private List<CoreBpmnInstanceTaskUserBean> insertInstanceTaskUserList = new ArrayList<>();

		/**
		 * 新增实例实例任务角色
		 */
		private List<CoreBpmnInstanceTaskRoleBean> insertInstanceTaskRoleList = new ArrayList<>();

		/**
		 * 新增评论
		 */
		private List<CoreBpmnCommentBean> insertCommentList = new ArrayList<>();

		/**
		 * 删除任务侯选人
		 */
		private List<Long> deleteInstanceTaskUserIdList = new ArrayList<>();

		/**
		 * 删除任务侯选人
		 */
		private List<Long> deleteInstanceTaskRoleIdList = new ArrayList<>();

		/**
		 * 删除实例任务
		 */
		private List<Long> deleteInstanceTaskIdList = new ArrayList<>();

		/**
		 * 删除实例
		 */
		private List<CoreBpmnInstanceBean> deleteInstanceList = new ArrayList<>();

		/**
		 * 删除实例任务候选人
		 */
		private List<Long> deleteCandidatorInstanceTaskIdList = new ArrayList<>();

		/**
		 * These target lists are filled only by the add methods below or through the lists their
		 * getters return.
		 */
		private List<CoreBpmnTargetBean> insertOrUpdateBpmnTargetList = new ArrayList<>();

		private List<CoreBpmnTargetBean> updateProcessStatusBpmnTargetList = new ArrayList<>();

		private List<String> deleteBpmnTargetIdList = new ArrayList<>();

		/**
		 * Defaults to false. Nothing in this class reads the flag, so what it changes depends on
		 * the callers of isAsync.
		 */
		private boolean async = false;

		/**
		 * Null until set; this class only stores the Runnable and never runs it.
		 */
		private Runnable updateProcessStatusRunnable;

		/**
		 * Returns the live list, so a caller can add or clear entries directly without going
		 * through addInsertInstance.
		 */
		public List<CoreBpmnInstanceBean> getInsertInstanceList() {
			return insertInstanceList;
		}

		public List<CoreBpmnInstanceTaskBean> getUpdateInstanceTaskStatusList() {
			return updateInstanceTaskStatusList;
		}

		public List<Long> getDeleteInstanceTaskUserIdList() {
			return deleteInstanceTaskUserIdList;
		}

		public List<Long> getDeleteInstanceTaskRoleIdList() {
			return deleteInstanceTaskRoleIdList;
		}

		public List<Long> getDeleteInstanceTaskIdList() {
			return deleteInstanceTaskIdList;
		}

		public List<CoreBpmnInstanceBean> getDeleteInstanceList() {
			return deleteInstanceList;
		}

		public List<CoreBpmnInstanceTaskBean> getInsertInstanceTaskList() {
			return insertInstanceTaskList;
		}

		public List<CoreBpmnInstanceTaskUserBean> getInsertInstanceTaskUserList() {
			return insertInstanceTaskUserList;
		}

		public List<CoreBpmnInstanceTaskRoleBean> getInsertInstanceTaskRoleList() {
			return insertInstanceTaskRoleList;
		}

		public List<CoreBpmnCommentBean> getInsertCommentList() {
			return insertCommentList;
		}

		public List<Long> getDeleteCandidatorInstanceTaskIdList() {
			return deleteCandidatorInstanceTaskIdList;
		}

		public List<CoreBpmnTargetBean> getInsertOrUpdateBpmnTargetList() {
			return insertOrUpdateBpmnTargetList;
		}

		public List<CoreBpmnTargetBean> getUpdateProcessStatusBpmnTargetList() {
			return updateProcessStatusBpmnTargetList;
		}

		public List<String> getDeleteBpmnTargetIdList() {
			return deleteBpmnTargetIdList;
		}

		/**
		 * Appends without any null or duplicate check; adding the same bean twice leaves two
		 * entries.
		 */
		public void addInsertInstance(CoreBpmnInstanceBean instance) {
			this.insertInstanceList.add(instance);
		}

		public void addUpdateInstanceTaskStatus(CoreBpmnInstanceTaskBean instanceTask) {
			this.updateInstanceTaskStatusList.add(instanceTask);
		}

		/**
		 * Uses addAll, so a null argument throws NullPointerException, and an empty list changes
		 * nothing.
		 */
		public void addDeleteInstanceTaskUserId(List<Long> instanceTaskUserIdList) {
			this.deleteInstanceTaskUserIdList.addAll(instanceTaskUserIdList);
		}

		public void addDeleteInstanceTaskRoleId(List<Long> instanceTaskRoleIdList) {
			this.deleteInstanceTaskRoleIdList.addAll(instanceTaskRoleIdList);
		}

		/**
		 * Both addDeleteInstanceTaskId overloads feed the same list. For example, adding 5 and
		 * then [7, 8] leaves [5, 7, 8], in call order.
		 */
		public void addDeleteInstanceTaskId(Long instanceTaskId) {
			this.deleteInstanceTaskIdList.add(instanceTaskId);
		}

		public void addDeleteInstanceTaskId(List<Long> instanceTaskIdList) {
			this.deleteInstanceTaskIdList.addAll(instanceTaskIdList);
		}

		public void addDeleteInstance(CoreBpmnInstanceBean instance) {
			this.deleteInstanceList.add(instance);
		}

		public void addInsertInstanceTask(CoreBpmnInstanceTaskBean instanceTask) {
			this.insertInstanceTaskList.add(instanceTask);
		}

		/**
		 * Copies the elements of the given list, not the list itself, so later changes to the
		 * argument are not reflected here.
		 */
		public void addInsertInstanceTaskUser(List<CoreBpmnInstanceTaskUserBean> instanceTaskUserList) {
			this.insertInstanceTaskUserList.addAll(instanceTaskUserList);
		}

		public void addInsertInstanceTaskRole(List<CoreBpmnInstanceTaskRoleBean> instanceTaskRoleList) {
			this.insertInstanceTaskRoleList.addAll(instanceTaskRoleList);
		}

		public void addInsertComment(CoreBpmnCommentBean comment) {
			this.insertCommentList.add(comment);
		}

		/**
		 * Single-id append; there is no list overload for this list, unlike
		 * addDeleteInstanceTaskId.
		 */
		public void addDeleteCandidatorInstanceTaskId(Long instanceTaskId) {
			this.deleteCandidatorInstanceTaskIdList.add(instanceTaskId);
		}

		public void addInsertOrUpdateBpmnTarget(CoreBpmnTargetBean target) {
			this.insertOrUpdateBpmnTargetList.add(target);
		}

		public void addUpdateProcessStatusBpmnTarget(CoreBpmnTargetBean target) {
			this.updateProcessStatusBpmnTargetList.add(target);
		}

		/**
		 * Appends one string id per call to the list returned by getDeleteBpmnTargetIdList.
		 */
		public void addDeleteBpmnTargetIdList(String targetId) {
			this.deleteBpmnTargetIdList.add(targetId);
		}

		public boolean isAsync() {
			return async;
		}

		/**
		 * Only stores the flag; no other member of BpmnProcessData changes when it is set.
		 */
		public void setAsync(boolean async) {
			this.async = async;
		}

		public Runnable getUpdateProcessStatusRunnable() {
			return updateProcessStatusRunnable;
		}

		/**
		 * Replaces any earlier Runnable. Passing null returns this field to its initial state.
		 */
		public void setUpdateProcessStatusRunnable(Runnable updateProcessStatusRunnable) {
			this.updateProcessStatusRunnable = updateProcessStatusRunnable;
		}

	}

}
