/*
 * Spring application event that announces an operation on a file record. The CoreFileOperation
 * passed to the constructor becomes the event source and is returned by getSource. The file bean
 * and the category are carried as mutable fields that listeners can read or replace.
 */
package net.torlenix.module.item.file.event;

import net.torlenix.module.item.file.bean.CoreFileBean;
import net.torlenix.module.item.file.constant.CoreFileOperation;

import org.springframework.context.ApplicationEvent;
import org.springframework.lang.Nullable;

/**
 * 需要发布/订阅的附件事件
 */
public class CoreFileEvent extends ApplicationEvent {

	private static final long serialVersionUID = -595507526485393875L;

	private CoreFileBean coreFile;

	private String category;

	/**
	 * The category may be null, as its annotation allows, so listeners must handle an absent
	 * category.
	 */
	public CoreFileEvent(CoreFileOperation fileOperation, @Nullable String category, CoreFileBean coreFile) {
		super(fileOperation);
		this.coreFile = coreFile;
		this.category = category;
	}

	public CoreFileBean getCoreFile() {
		return coreFile;
	}

	public void setCoreFile(CoreFileBean coreFile) {
		this.coreFile = coreFile;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
