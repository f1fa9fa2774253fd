/*
 * Maps a row of T_CORE_REQUEST_URL: a Long id and one request path. It holds no logic beyond
 * getters and setters for the persistable base.
 */
package net.torlenix.module.admin.request.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 请求路径配置
 */
@Table("T_CORE_REQUEST_URL")
public class CoreRequestUrlBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -821763780228348770L;

	/**
	 * Key field behind getId and setId, typed Long to match the base's type argument.
	 */
	@Id
	private Long id;
	/**
	 * 请求路径; the service groups rows by it, with a leading "/" added when missing.
	 */
	private String url;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
