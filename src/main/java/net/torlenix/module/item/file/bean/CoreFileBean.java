package net.torlenix.module.item.file.bean;

import java.time.LocalDateTime;

import net.torlenix.framework.data.annotation.NotNull;
import net.torlenix.framework.data.annotation.ReadOnly;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 附件
 * <p>
 * A file belongs to the row named by targetId ({@code <TABLE>$<id>}). Deleting a file prefixes
 * targetId with "X"; the stored bytes stay.
 */
@Table("T_CORE_FILE")
public class CoreFileBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 5256872451442786962L;

	@Id
	private Long id;
	/**
	 * 所属对象, {@code <TABLE>$<id>}
	 */
	private String targetId;
	/**
	 * 原始文件名
	 */
	private String name;
	/**
	 * 扩展名
	 */
	private String fileExt;
	/**
	 * Storage name: MD5 of {@code <id>$<name>}.
	 */
	private String md5Name;
	/**
	 * A {@code FileScope} constant name.
	 */
	private String scope;
	private LocalDateTime validTimeFrom;
	private LocalDateTime validTimeTo;
	/**
	 * 字节数
	 */
	private Long size;
	private Integer times;
	/**
	 * Free text; for scope finereport it is the storage name instead of md5Name.
	 */
	private String ext;
	/**
	 * "1" when the file may be downloaded.
	 */
	private String downloadable;
	/**
	 * Part of the storage path; reset whenever new content is stored.
	 */
	private LocalDateTime createdTime;
	/**
	 * 业务类别, e.g. "SIGNATURE"
	 */
	private String bizCategory;
	/**
	 * Raised by one on each exit-save of the online editor.
	 */
	@NotNull(defaultValue = "1")
	private Long version;
	/**
	 * Filled by the service; no column.
	 */
	@ReadOnly
	private String downloadUrl;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getMd5Name() {
		return md5Name;
	}

	public void setMd5Name(String md5Name) {
		this.md5Name = md5Name;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public LocalDateTime getValidTimeFrom() {
		return validTimeFrom;
	}

	public void setValidTimeFrom(LocalDateTime validTimeFrom) {
		this.validTimeFrom = validTimeFrom;
	}

	public LocalDateTime getValidTimeTo() {
		return validTimeTo;
	}

	public void setValidTimeTo(LocalDateTime validTimeTo) {
		this.validTimeTo = validTimeTo;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getDownloadable() {
		return downloadable;
	}

	public void setDownloadable(String downloadable) {
		this.downloadable = downloadable;
	}

	public LocalDateTime getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(LocalDateTime createdTime) {
		this.createdTime = createdTime;
	}

	public String getBizCategory() {
		return bizCategory;
	}

	public void setBizCategory(String bizCategory) {
		this.bizCategory = bizCategory;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
