/*
 * Holds one persisted audit-trail line of table T_CORE_AT_RECORD_LINE. Each line records which
 * column of which row changed, which record it belongs to, and the value before and after the
 * change. It is a plain field holder with one getter and setter per field, and the id accessors
 * override those of the persistable base type.
 */
package net.torlenix.module.sys.at.bean;

import net.torlenix.framework.data.annotation.Clob;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 审计跟踪记录明细: one changed column of one row.
 */
@Table("T_CORE_AT_RECORD_LINE")
public class CoreAuditTrailRecordLineBean extends AbstractPersistable<Long> implements Persistable<Long> {

	/**
	 * Fixed value, so serialized instances stay compatible for as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 1796961762776625668L;

	/**
	 * Primary key. The record line service's batch insert overwrites it with a fresh identity, so
	 * any value set beforehand is lost.
	 */
	@Id
	private Long id;
	/**
	 * Id of the owning audit record. The record service groups lines by this value and also
	 * filters on it.
	 */
	private Long recordId;
	/**
	 * A {@code SqlType} name: INSERT, UPDATE or DELETE.
	 */
	private String recordType;
	/**
	 * {@code <TABLE>$<id>} of the changed row.
	 */
	private String targetId;
	/**
	 * The record service filters lines on this field, upper-casing the table name it is given
	 * before matching.
	 */
	private String tableName;
	/**
	 * Column name; COLUMN is a reserved word, so SQL must quote it.
	 */
	private String column;
	/**
	 * Stored as a large text column, like newValue.
	 */
	@Clob
	private String oldValue;
	@Clob
	private String newValue;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
