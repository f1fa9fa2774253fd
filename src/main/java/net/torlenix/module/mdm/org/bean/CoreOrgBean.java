/*
 * Organisation row of T_CORE_ORG with a String id, a name and a parent link that arranges the orgs
 * as a tree.
 */
package net.torlenix.module.mdm.org.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 组织机构
 */
@Table("T_CORE_ORG")
public class CoreOrgBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = 1607226243217036893L;

	/**
	 * CoreOrgServiceImpl.insert fills this from the next identity, as a string, when it arrives
	 * empty.
	 */
	@Id
	private String id;
	private String orgName;
	/**
	 * Parent org id, null for a top org; the tree queries follow it.
	 */
	private String parentId;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
