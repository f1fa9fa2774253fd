/*
 * Extends the record bean with the list of its line beans, so one object carries a whole entry.
 */
package net.torlenix.module.sys.at.bean;

import java.util.List;

/**
 * An audit trail record with its lines.
 */
public class CoreAuditTrailRecordDTO extends CoreAuditTrailRecordBean {

	private static final long serialVersionUID = 1497380241563307705L;

	/**
	 * Null until set; nothing in this class fills it.
	 */
	private List<CoreAuditTrailRecordLineBean> recordLineList;

	public List<CoreAuditTrailRecordLineBean> getRecordLineList() {
		return recordLineList;
	}

	public void setRecordLineList(List<CoreAuditTrailRecordLineBean> recordLineList) {
		this.recordLineList = recordLineList;
	}
}
