/*
 * Maps one row of T_CORE_METADATA, a validation target that names one table; field and submit
 * validator rows point at it through their targetId.
 */
package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 校验项: the table that the validators pointing to it (their targetId) check.
 */
@Table("T_CORE_METADATA")
public class CoreMetadataBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -8027430314373269483L;

	/**
	 * This Long key is what CoreValidatorBean and CoreSubmitValidatorBean store as targetId.
	 */
	@Id
	private Long id;
	private String tableName;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
