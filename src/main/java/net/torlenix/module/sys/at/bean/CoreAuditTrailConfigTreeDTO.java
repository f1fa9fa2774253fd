package net.torlenix.module.sys.at.bean;

import net.torlenix.framework.support.tree.bean.AbstractTreeNode;

/**
 * A node of the tree grid of business tables that can be audited.
 */
public class CoreAuditTrailConfigTreeDTO extends AbstractTreeNode {

	private static final long serialVersionUID = -4725164306950532176L;

}
