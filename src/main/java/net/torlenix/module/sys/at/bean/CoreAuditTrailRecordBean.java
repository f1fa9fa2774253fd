/*
 * One audit trail entry in T_CORE_AT_RECORD with the kind of change, its name, the master row it
 * concerns and a comment; the creator columns of the insertable base record who made it and when.
 */
package net.torlenix.module.sys.at.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * 审计跟踪记录; the creator columns record who and when.
 */
@Table("T_CORE_AT_RECORD")
public class CoreAuditTrailRecordBean extends AbstractInsertable<Long> implements Insertable<Long> {

	private static final long serialVersionUID = -7602687386916868537L;

	@Id
	private Long id;
	/**
	 * An {@code AuditTrailType} name.
	 */
	private String auditTrailType;
	private String auditTrailName;
	/**
	 * {@code <TABLE>$<id>} of the top master row.
	 */
	private String targetId;
	private String comment;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getAuditTrailType() {
		return auditTrailType;
	}

	public void setAuditTrailType(String auditTrailType) {
		this.auditTrailType = auditTrailType;
	}

	public String getAuditTrailName() {
		return auditTrailName;
	}

	public void setAuditTrailName(String auditTrailName) {
		this.auditTrailName = auditTrailName;
	}

	public String getTargetId() {
		return targetId;
	}

	/**
	 * For a top master row of T_CORE_ORG with id 10, this holds T_CORE_ORG$10.
	 */
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
