/*
 * Writes file operation log records through CoreFileLogDao, built from a JSON wrapper, one file
 * id, or a list of file ids. Each insert runs in a transaction, is audited as an INSERT, takes ids
 * from the application's identity generator and returns a generated log id, or null for an empty
 * list.
 */
package net.torlenix.module.item.file.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.at.annotation.AuditTrailEntry;
import net.torlenix.framework.at.annotation.AuditTrailType;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.module.item.file.bean.CoreFileLogBean;
import net.torlenix.module.item.file.dao.CoreFileLogDao;
import net.torlenix.module.item.file.service.CoreFileLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CoreFileLogServiceImpl implements CoreFileLogService {

	
	@Autowired
	private CoreFileLogDao coreFileLogDao;

	@Override
	public CoreFileLogDao getDao() {
		return coreFileLogDao;
	}

	@Override
	@Transactional
	@AuditTrailEntry(AuditTrailType.INSERT)
	public Long insert(RestJsonWrapperBean jsonWrapper) {
		CoreFileLogBean coreFileLog = jsonWrapper.parseUnique(CoreFileLogBean.class);
		
		// Any id parsed from the request is replaced by a freshly generated one.
		coreFileLog.setId(ApplicationContextHelper.getNextIdentity());
		
		this.getDao().insert(coreFileLog);
		
		return coreFileLog.getId();
	}

	@Override
	@Transactional
	@AuditTrailEntry(AuditTrailType.INSERT)
	public Long insert(Long fileId, String fileOperationCategory) {
		
		CoreFileLogBean fileLog = new CoreFileLogBean();
		fileLog.setId(ApplicationContextHelper.getNextIdentity());
		fileLog.setFileId(fileId);
		fileLog.setOperationCategory(fileOperationCategory);
		
		this.getDao().insert(fileLog);
		
		return fileLog.getId();
	}

	@Override
	@Transactional
	@AuditTrailEntry(AuditTrailType.INSERT)
	public Long insert(List<Long> fileIdList, String fileOperationCategory) {
		
		// An empty list writes nothing and returns null instead of an id.
		if(fileIdList.isEmpty()) {
			return null;
		}
		
		// Each file id gets its own log record and generated id, all sharing one operation
		// category.
		List<CoreFileLogBean> fileLogList = fileIdList.stream().map(id -> {
			CoreFileLogBean fileLog = new CoreFileLogBean();
			fileLog.setId(ApplicationContextHelper.getNextIdentity());
			fileLog.setFileId(id);
			fileLog.setOperationCategory(fileOperationCategory);
			return fileLog;
		}).collect(Collectors.toList());
		
		// All records go to the DAO in a single call.
		this.getDao().insert(fileLogList);
		
		// Only the first record's id is returned; for file ids [5, 6] it is the log id generated
		// for file 5.
		return fileLogList.get(0).getId();
	}
}
