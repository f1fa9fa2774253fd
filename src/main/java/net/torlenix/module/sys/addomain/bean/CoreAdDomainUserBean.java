/*
 * Maps a system user to an AD domain account in T_CORE_AD_DOMAIN_USER.
 */
package net.torlenix.module.sys.addomain.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * AD域用户; the id is the system user id.
 */
@Table("T_CORE_AD_DOMAIN_USER")
public class CoreAdDomainUserBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = 2785594934908226851L;

	/**
	 * Because the user id is the key, a user has at most one row and so at most one AD account.
	 */
	@Id
	private String id;
	/**
	 * AD域帐号
	 */
	private String adUserId;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getAdUserId() {
		return adUserId;
	}

	public void setAdUserId(String adUserId) {
		this.adUserId = adUserId;
	}
}
