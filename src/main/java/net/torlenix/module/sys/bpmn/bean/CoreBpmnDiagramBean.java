/*
 * Holds one stored diagram: a Long key plus the diagram text and its drawing, mapped to a table
 * through the @Table annotation. Every accessor is a plain read or write without checks, so any
 * field may be null.
 */
package net.torlenix.module.sys.bpmn.bean;

import net.torlenix.framework.data.annotation.Clob;
import net.torlenix.framework.data.annotation.Table;
import net.torlenix.framework.support.domain.AbstractPersistable;
import net.torlenix.framework.support.domain.Persistable;

import org.springframework.data.annotation.Id;

/**
 * <p>
 * 流程图<br>
 * </p>
 * DIAGRAM holds the BPMN 2.0 XML, SVG the drawing made by the modeller.
 */
@Table("T_CORE_BPMN_DIAGRAM")
public class CoreBpmnDiagramBean extends AbstractPersistable<Long> implements Persistable<Long> {

	private static final long serialVersionUID = -3615426391817560923L;

	/**
	 * This is the key behind getId and setId, which override the id accessors of the base type.
	 */
	@Id
	private Long id;

	@Clob
	private String diagram;

	@Clob
	private String svg;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getDiagram() {
		return diagram;
	}

	public void setDiagram(String diagram) {
		this.diagram = diagram;
	}

	public String getSvg() {
		return svg;
	}

	public void setSvg(String svg) {
		this.svg = svg;
	}
}
