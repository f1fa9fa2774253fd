package net.torlenix.module.item.file.bean;

import java.io.Serializable;

/**
 * Where a stored file lives, as a file store is told on upload: scope, timestamp, storage name and
 * file name (the parts of {@code FilePathDTO}), plus the file id when the file has a row.
 */
public class CoreFileUploadDTO implements Serializable {

	private static final long serialVersionUID = -681920450917165373L;

	private Long id;

	private String scope;

	private String timestamp;

	private String irregularName;

	private String fileName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getIrregularName() {
		return irregularName;
	}

	public void setIrregularName(String irregularName) {
		this.irregularName = irregularName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
