/*
 * Manages the user and role rows attached to one instance task, keyed by the task id in the
 * INSTTASKID column. The task itself is read through its own DAO, while user and role rows go
 * through the DAOs of the injected user and role services. Paged lookups filter those rows by an
 * exact INSTTASKID match. Inserts parse beans from the request wrapper, give each one a new id,
 * and copy in the task's instance id and the task id before one batch insert. Deletes either clear
 * every user and role row of a task or remove the rows parsed from the request.
 */
package net.torlenix.module.sys.bpmn.service.impl;

import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskRoleBean;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskUserBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskDao;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskRoleService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskService;
import net.torlenix.module.sys.bpmn.service.CoreBpmnInstanceTaskUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreBpmnInstanceTaskServiceImpl implements CoreBpmnInstanceTaskService {

	@Autowired
	private CoreBpmnInstanceTaskDao instanceTaskDao;

	@Autowired
	private CoreBpmnInstanceTaskUserService instanceTaskUserService;

	@Autowired
	private CoreBpmnInstanceTaskRoleService instanceTaskRoleService;

	@Override
	public CoreBpmnInstanceTaskDao getDao() {
		return instanceTaskDao;
	}

	@Override
	public List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(@Nullable String userId,
			List<Long> instIdList) {
		return this.getDao().selectAuditableInstanceTaskList(userId, instIdList);
	}

	/**
	 * 异步删除任务权限配置
	 */
	@Override
	@Async
	@Transactional
	public void cleanCandidatorAsync(Long id) {
		
		// 删除任务用户权限配置数据
		CoreBpmnInstanceTaskUserBean taskUserFilter = new CoreBpmnInstanceTaskUserBean();
		// Only the task id is set on the filter, and the delete is scoped by INSTTASKID, so it
		// targets every user row tied to this task.
		taskUserFilter.setInstTaskId(id);
		this.instanceTaskUserService.getDao().deleteBy(taskUserFilter, "INSTTASKID");

		// 删除任务角色权限配置数据
		CoreBpmnInstanceTaskRoleBean taskRoleFilter = new CoreBpmnInstanceTaskRoleBean();
		taskRoleFilter.setInstTaskId(id);
		// Runs after the user delete; both deletes are declared in one transaction, so a failure
		// here rolls back the user rows as well.
		this.instanceTaskRoleService.getDao().deleteBy(taskRoleFilter, "INSTTASKID");

	}

	@Override
	public Page<CoreBpmnInstanceTaskUserBean> selectInstTaskUserList(Long id, RestJsonWrapperBean wrapper) {
	    // Returns a page of user rows whose INSTTASKID equals id; the wrapper is handed on
	    // unchanged for the rest of the query.
	    return this.instanceTaskUserService.selectPaginationByFilter(SearchFilter.instance().match("INSTTASKID", id)
	            .filter(MatchPattern.EQ), wrapper);
	}

	@Override
	public Page<CoreBpmnInstanceTaskRoleBean> selectInstTaskRoleList(Long id, RestJsonWrapperBean wrapper) {
	    return this.instanceTaskRoleService.selectPaginationByFilter(SearchFilter.instance().match("INSTTASKID", id)
	            .filter(MatchPattern.EQ), wrapper);
	}

	@Override
	@Transactional
	public void insertInstTaskUser(Long id, RestJsonWrapperBean wrapper) {
	    List<CoreBpmnInstanceTaskUserBean> instanceTaskUserList = wrapper.parse(CoreBpmnInstanceTaskUserBean.class);
        // The task is read once before the loop and its instance id is reused for every parsed
        // row, so the task must exist whenever the list is non-empty.
        CoreBpmnInstanceTaskBean instanceTask = this.getDao().selectById(id);
        instanceTaskUserList.forEach(t -> {
            // Every row gets a fresh identity, replacing any id sent in the request, so the insert
            // never reuses an existing key.
            t.setId(ApplicationContextHelper.getNextIdentity());
            t.setInstId(instanceTask.getInstId());
            t.setInstTaskId(id);
        });
        // All rows go in as one batch inside the transaction, so one failing row rolls back the
        // whole request.
        instanceTaskUserService.getDao().insert(instanceTaskUserList);
	}

	@Override
	@Transactional
    public void insertInstTaskRole(Long id, RestJsonWrapperBean wrapper) {
        List<CoreBpmnInstanceTaskRoleBean> instanceTaskRoleList = wrapper.parse(CoreBpmnInstanceTaskRoleBean.class);
        // Mirrors the user insert: one task lookup supplies the instance id for every role row.
        CoreBpmnInstanceTaskBean instanceTask = this.getDao().selectById(id);
        instanceTaskRoleList.forEach(t -> {
            t.setId(ApplicationContextHelper.getNextIdentity());
            t.setInstId(instanceTask.getInstId());
            t.setInstTaskId(id);
        });
        instanceTaskRoleService.getDao().insert(instanceTaskRoleList);
	}

	@Override
	@Transactional
	public void deleteInstTaskUser(Long id, RestJsonWrapperBean wrapper) {
        List<CoreBpmnInstanceTaskUserBean> instanceTaskUserList = wrapper.parse(CoreBpmnInstanceTaskUserBean.class);
        // Removes the user rows described by the parsed request beans as one batch inside the
        // transaction.
        instanceTaskUserService.getDao().deleteBy(instanceTaskUserList);
	}

	@Override
	@Transactional
	public void deleteInstTaskRole(Long id, RestJsonWrapperBean wrapper) {
        List<CoreBpmnInstanceTaskRoleBean> instanceTaskRoleList = wrapper.parse(CoreBpmnInstanceTaskRoleBean.class);
        // Role rows are removed the same way as the user rows, as one transactional batch.
        instanceTaskRoleService.getDao().deleteBy(instanceTaskRoleList);
	}

}
