/*
 * Serializable result carrying a single nullable Integer error code, returned by the office-invoke
 * endpoints of the file resource.
 */
package net.torlenix.module.item.file.bean;

import java.io.Serializable;

public class CoreFileOfficeResultDTO implements Serializable {
	
	private static final long serialVersionUID = 8358269544979648187L;
	
	private Integer error;

	public Integer getError() {
		return error;
	}

	public void setError(Integer error) {
		this.error = error;
	}
}
