/*
 * Pairs a source dom4j Element with the task elements that follow it, under an id whose type the
 * caller picks through the ID parameter. The fields hold plain references, so the Element objects
 * stay attached to their own dom4j document.
 */
package net.torlenix.module.sys.bpmn.bean;

import java.io.Serializable;
import java.util.List;

import net.torlenix.framework.support.domain.AbstractBaseData;

import org.dom4j.Element;

public class CoreBpmnInstanceNextTaskElementDTO<ID extends Serializable> extends AbstractBaseData {

    private static final long serialVersionUID = -2166409763550593072L;

    private ID id;

    private Element sourceElement;

    /**
     * Null until set; the setter keeps the list it is given.
     */
    private List<Element> nextTaskElementList;

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }

    public Element getSourceElement() {
        return sourceElement;
    }

    public void setSourceElement(Element sourceElement) {
        this.sourceElement = sourceElement;
    }

    public List<Element> getNextTaskElementList() {
        return nextTaskElementList;
    }

    public void setNextTaskElementList(List<Element> nextTaskElementList) {
        this.nextTaskElementList = nextTaskElementList;
    }
}
