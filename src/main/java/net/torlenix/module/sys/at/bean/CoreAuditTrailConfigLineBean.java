package net.torlenix.module.sys.at.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 审计跟踪配置明细: one line per column of the configured table.
 */
@Table("T_CORE_AT_CONFIG_LINE")
public class CoreAuditTrailConfigLineBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -4372627801677899121L;

	@Id
	private Long id;
	/**
	 * Id of the config, i.e. the table name.
	 */
	private String configId;
	private String columnName;
	/**
	 * "1" when changes of the column are recorded.
	 */
	private String auditFlag;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getAuditFlag() {
		return auditFlag;
	}

	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}
}
