/*
 * Maps a row of T_CORE_FILE_LOG, linking a file id to an operation category. It extends the
 * insertable base instead of the persistable one the file bean uses, and adds no logic beyond
 * accessors.
 */
package net.torlenix.module.item.file.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractInsertable;
import net.torlenix.framework.support.domain.Insertable;

import org.springframework.data.annotation.Id;

/**
 * 附件操作日志; the creator columns record who and when.
 */
@Table("T_CORE_FILE_LOG")
public class CoreFileLogBean extends AbstractInsertable<Long> implements Insertable<Long> {

	private static final long serialVersionUID = -1402654442889429672L;

	/**
	 * Long key, matching the Long type argument of the insertable base.
	 */
	@Id
	private Long id;
	/**
	 * Id of the file the logged operation concerns.
	 */
	private Long fileId;
	/**
	 * A {@code CoreFileOperation} name or a category given by the client.
	 */
	private String operationCategory;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public String getOperationCategory() {
		return operationCategory;
	}

	public void setOperationCategory(String operationCategory) {
		this.operationCategory = operationCategory;
	}
}
