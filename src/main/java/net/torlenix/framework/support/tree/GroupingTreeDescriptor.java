/*
 * Describes a grouping tree as an ordered list of node makers, one per level, where the first
 * added maker serves the top level. Each maker turns a data item into a node id and text, may copy
 * extra data onto the node, and supplies the order of sibling nodes.
 */
package net.torlenix.framework.support.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.torlenix.framework.support.tree.bean.AbstractTreeNode;

/**
 * 分组树描述，每一层级对应一个节点生成器
 *
 * @param <T> 数据类型
 */
public class GroupingTreeDescriptor<T> {

    /**
     * Insertion order is level order; the getter returns this live list, so changes through it
     * alter the descriptor.
     */
    private final List<NodeMaker<T>> nodeMakerList = new ArrayList<>();

    /**
     * 添加下一层级的节点生成器
     */
    public GroupingTreeDescriptor<T> addNodeMaker(NodeMaker<T> nodeMaker) {
        // Returns this so levels can be chained; no null or duplicate check is made.
        this.nodeMakerList.add(nodeMaker);
        return this;
    }

    public List<NodeMaker<T>> getNodeMakerList() {
        return nodeMakerList;
    }

    /**
     * 节点生成器，默认不复制额外数据，同级节点按ID排序
     *
     * @param <T> 数据类型
     */
    public static class NodeMaker<T> {

        private final Function<T, String> idFunction;

        private final Function<T, String> textFunction;

        private final BiConsumer<T, AbstractTreeNode> copyConsumer;

        private final Comparator<AbstractTreeNode> nodeComparator;

        public NodeMaker(Function<T, String> idFunction, Function<T, String> textFunction) {
            // Passes null copier and comparator, which the main constructor turns into no copying
            // and id order.
            this(idFunction, textFunction, null, null);
        }

        public NodeMaker(Function<T, String> idFunction, Function<T, String> textFunction,
                         BiConsumer<T, AbstractTreeNode> copyConsumer, Comparator<AbstractTreeNode> nodeComparator) {
            this.idFunction = idFunction;
            this.textFunction = textFunction;
            this.copyConsumer = copyConsumer;
            // The default compares ids as strings, with a null id taken as empty so it sorts
            // first. Example: ids 10, 9 and null sort as null, 10, 9, because the comparison is
            // lexical.
            this.nodeComparator = nodeComparator != null ? nodeComparator
                    : Comparator.comparing((AbstractTreeNode n) -> Objects.toString(n.getId(), ""));
        }

        public String getId(T item) {
            // The id function's result, null included, is returned as is.
            return idFunction.apply(item);
        }

        public String getText(T item) {
            return textFunction.apply(item);
        }

        public void copy(T item, AbstractTreeNode node) {
            // With no copier, copy does nothing.
            if (copyConsumer != null) {
                copyConsumer.accept(item, node);
            }
        }

        public Comparator<AbstractTreeNode> getNodeComparator() {
            return nodeComparator;
        }
    }

}
