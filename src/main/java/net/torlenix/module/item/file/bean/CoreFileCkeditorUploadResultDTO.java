package net.torlenix.module.item.file.bean;

import java.io.Serializable;

/**
 * Answer to a CKEditor image upload: {@code uploaded} is 1 on success, {@code url} the address of
 * the stored image.
 */
public class CoreFileCkeditorUploadResultDTO implements Serializable {

	private static final long serialVersionUID = -2193377264513042918L;

	private Integer uploaded;

	private String fileName;

	private String url;

	public Integer getUploaded() {
		return uploaded;
	}

	public void setUploaded(Integer uploaded) {
		this.uploaded = uploaded;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
