package net.torlenix.module.sys.config.bean;

import java.io.Serializable;

/**
 * The help manual attached to the system config: the file row and its download address.
 */
public class CoreSystemConfigHelpManualDTO implements Serializable {

	private static final long serialVersionUID = 3318093650179472236L;

	private Long fileId;

	private String fileName;

	private String downloadUrl;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
