/*
 * Link row of T_CORE_ORG_USER holding one user-org pair.
 */
package net.torlenix.module.mdm.org.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 组织成员
 */
@Table("T_CORE_ORG_USER")
public class CoreOrgUserBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 7408142916441925933L;

	/**
	 * Numeric id taken from the next identity when CoreOrgServiceImpl adds members.
	 */
	@Id
	private Long id;
	/**
	 * Together with orgId, this is the pair deleteUser matches rows by, through the ORGID and
	 * USERID columns.
	 */
	private String userId;
	private String orgId;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
