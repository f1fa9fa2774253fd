package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 业务表; the id is the table name.
 */
@Table("T_CORE_TABLE")
public class CoreTableBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = -6433139479916008974L;

	@Id
	private String id;
	/**
	 * "1" when rows have workflow data to delete with them.
	 */
	private String auditable;
	/**
	 * "1" when rows have files to delete with them.
	 */
	private String attachment;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getAuditable() {
		return auditable;
	}

	public void setAuditable(String auditable) {
		this.auditable = auditable;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
