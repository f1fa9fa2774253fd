/*
 * Serializable tree node with id, text, parent id, level, child count and a child list created on
 * first use; the class is abstract but declares no abstract method.
 */
package net.torlenix.framework.support.tree.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree sent to the client. Level 1 is the top; children stay null until one is added.
 */
public abstract class AbstractTreeNode implements Serializable {

    private static final long serialVersionUID = 4471238016257383021L;

    private String id;

    private String text;

    private String parentId;

    /**
     * A primitive int, so an unset level reads 0, not 1.
     */
    private int lvl;

    /**
     * A stored number independent of children; addChild does not change it, so it can differ from
     * children.size().
     */
    private int childQty;

    private List<AbstractTreeNode> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getChildQty() {
        return childQty;
    }

    public void setChildQty(int childQty) {
        this.childQty = childQty;
    }

    /**
     * Returns null, not an empty list, when no child was added; the list returned is the live one.
     */
    public List<AbstractTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<AbstractTreeNode> children) {
        this.children = children;
    }

    public void addChild(AbstractTreeNode child) {
        // Created on the first add, so childless nodes keep children null.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }
}
