/*
 * Maps one row of T_CORE_METADATA_SUBMITVALIDATOR, a SpEL check linked by targetId to a
 * T_CORE_METADATA row. It has the same columns as CoreValidatorBean but lives in a separate table.
 * A row holds a guard expression, the expression that must hold, the message to report and an
 * enable flag.
 */
package net.torlenix.module.sys.metadata.bean;

import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * SpEL提交校验器
 */
@Table("T_CORE_METADATA_SUBMITVALIDATOR")
public class CoreSubmitValidatorBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = 6134864497937844080L;

	@Id
	private Long id;
	/**
	 * 校验项ID (T_CORE_METADATA)
	 */
	private Long targetId;
	private String serviceClass;
	/**
	 * Same column as in CoreValidatorBean, whose service binds the checked bean as a SpEL variable
	 * of this name, reachable as #name in the expressions.
	 */
	private String spelContextName;
	private String validateSpel;
	/**
	 * Both expressions are stored as SpEL source text. Nothing in this class parses them, so a
	 * malformed expression is kept exactly as written.
	 */
	private String validatePassedSpel;
	private String message;
	/**
	 * "1" when enabled.
	 */
	private String enable;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public String getSpelContextName() {
		return spelContextName;
	}

	public void setSpelContextName(String spelContextName) {
		this.spelContextName = spelContextName;
	}

	public String getValidateSpel() {
		return validateSpel;
	}

	public void setValidateSpel(String validateSpel) {
		this.validateSpel = validateSpel;
	}

	public String getValidatePassedSpel() {
		return validatePassedSpel;
	}

	public void setValidatePassedSpel(String validatePassedSpel) {
		this.validatePassedSpel = validatePassedSpel;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}
}
