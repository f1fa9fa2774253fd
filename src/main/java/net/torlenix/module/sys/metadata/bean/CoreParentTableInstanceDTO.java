package net.torlenix.module.sys.metadata.bean;

import java.io.Serializable;

/**
 * The top master row of a row: {@code sourceId} is the id asked about, {@code table} and
 * {@code id} name the top master (the row itself when its table has no master).
 */
public class CoreParentTableInstanceDTO implements Serializable {

	private static final long serialVersionUID = -8094377107853226491L;

	private String sourceId;

	private String table;

	private String id;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
