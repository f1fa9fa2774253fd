/*
 * Repository bean for user permission types whose only code returns the injected
 * CoreUserPermissionTypeDao from getDao, the single data-access hook this class provides for
 * CoreUserPermissionTypeService.
 */
package net.torlenix.module.mdm.user.service.impl;

import net.torlenix.module.mdm.user.dao.CoreUserPermissionTypeDao;
import net.torlenix.module.mdm.user.service.CoreUserPermissionTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreUserPermissionTypeServiceImpl implements CoreUserPermissionTypeService {

	@Autowired
	private CoreUserPermissionTypeDao permissionTypeDao;

	@Override
	public CoreUserPermissionTypeDao getDao() {
		return permissionTypeDao;
	}

}
