package net.torlenix.module.item.file.bean;

import java.io.Serializable;

/**
 * Result of importing an uploaded file; {@code message} carries a message key when the file was
 * not imported.
 */
public class CoreFileImportResultDTO implements Serializable {

	private static final long serialVersionUID = 5806174029317448860L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
