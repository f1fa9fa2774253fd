/*
 * Maps one row of T_CORE_EXPORT_LOG, keyed by a Long id. It builds on AbstractInsertable and
 * Insertable, not on the Persistable base the other log beans use.
 */
package net.torlenix.module.sys.log.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * 导出日志; the creator columns record who and when.
 */
@Table("T_CORE_EXPORT_LOG")
public class CoreExportLogBean extends AbstractInsertable<Long> implements Insertable<Long> {

	private static final long serialVersionUID = 8144335228589602396L;

	@Id
	private Long id;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}
}
