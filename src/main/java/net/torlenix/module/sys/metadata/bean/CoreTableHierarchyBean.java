/*
 * Maps one row of T_CORE_TABLE_HIERARCHY, a link from a child table to its master table;
 * referColumn in the child holds the id of the master row. Links of this kind chain upward to a
 * top master row, which is what CoreParentTableInstanceDTO describes.
 */
package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 表父子关系
 */
@Table("T_CORE_TABLE_HIERARCHY")
public class CoreTableHierarchyBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -1606340251223952435L;

	@Id
	private Long id;
	/**
	 * The child table.
	 */
	private String tableName;
	/**
	 * Table whose row id the child's referColumn stores. For example, a child row whose ORDER_ID
	 * column holds 7 belongs to master row 7.
	 */
	private String masterTableName;
	/**
	 * Column of the child table holding the master row id.
	 */
	private String referColumn;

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

	public String getMasterTableName() {
		return masterTableName;
	}

	public void setMasterTableName(String masterTableName) {
		this.masterTableName = masterTableName;
	}

	public String getReferColumn() {
		return referColumn;
	}

	public void setReferColumn(String referColumn) {
		this.referColumn = referColumn;
	}
}
