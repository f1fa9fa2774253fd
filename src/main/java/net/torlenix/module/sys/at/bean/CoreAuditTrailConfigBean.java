/*
 * Per-table audit switch in T_CORE_AT_CONFIG: for the table named by the id, it records which of
 * insert, update and delete are audited, while the per-column choice is kept in the config lines.
 */
package net.torlenix.module.sys.at.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 审计跟踪配置; the id is the audited table name.
 */
@Table("T_CORE_AT_CONFIG")
public class CoreAuditTrailConfigBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = -5359673870906139630L;

	/**
	 * The table name; config lines point back to it through their configId.
	 */
	@Id
	private String id;
	/**
	 * "1" when inserts into the table are audited.
	 */
	private String auditInsert;
	/**
	 * "1" when updates are audited.
	 */
	private String auditUpdate;
	/**
	 * "1" when deletes are audited.
	 */
	private String auditDelete;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getAuditInsert() {
		return auditInsert;
	}

	public void setAuditInsert(String auditInsert) {
		this.auditInsert = auditInsert;
	}

	public String getAuditUpdate() {
		return auditUpdate;
	}

	public void setAuditUpdate(String auditUpdate) {
		this.auditUpdate = auditUpdate;
	}

	public String getAuditDelete() {
		return auditDelete;
	}

	public void setAuditDelete(String auditDelete) {
		this.auditDelete = auditDelete;
	}
}
