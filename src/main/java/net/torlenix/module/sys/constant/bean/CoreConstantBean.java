/*
 * Maps one row of T_CORE_CONSTANT, a system parameter stored as a string value under its code, and
 * inherits the shared persistence behaviour from AbstractPersistable.
 */
package net.torlenix.module.sys.constant.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * 系统参数; the id is the constant code.
 */
@Table("T_CORE_CONSTANT")
public class CoreConstantBean extends AbstractPersistable<String> implements Persistable<String> {

	private static final long serialVersionUID = -8375401781902674751L;

	/**
	 * The constant code is the primary key, so each code holds exactly one value.
	 */
	@Id
	private String id;
	/**
	 * The value {@code ApplicationContextHelper.getConstantValue} returns.
	 */
	private String constantValue;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getConstantValue() {
		return constantValue;
	}

	public void setConstantValue(String constantValue) {
		this.constantValue = constantValue;
	}
}
