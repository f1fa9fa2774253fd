/*
 * Builds grouping trees from flat item lists. Each item passes through the descriptor's node
 * makers in order, one maker per level, giving a chain of nodes from top level down, and nodes
 * shared by several items are created only once. parseTreeNode then links each node under its
 * parent, keeps only top-level nodes, and sorts every level with that level's maker comparator.
 * updateChildQty walks a built tree and records child counts.
 */
package net.torlenix.framework.support.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.torlenix.framework.support.tree.bean.AbstractTreeNode;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.framework.utils.StringUtils;

/**
 * 生成分组树 辅助工具
 */
public abstract class GroupingTreeHelper {

    /**
     * Example with makers for region then city: items {east, nyc} and {east, boston} give keys
     * east$1, nyc$2 and boston$2, so east is built once and both cities get parentId east.
     */
    public static <T, R extends AbstractTreeNode> List<R> parseTreeNode(List<T> treeItemList, GroupingTreeDescriptor<T> descriptor, Class<R> treeNodeClass) {
        if (treeItemList.isEmpty()) {
            return CollectionUtils.emptyList();
        }

        Map<String, R> map = new HashMap<>();
        for (T item : treeItemList) {
            String parentId = null;
            // Levels are 1-based, matching the lvl - 1 index sortTreeNodeList uses to pick a
            // level's maker.
            int lvl = 1;
            for (GroupingTreeDescriptor.NodeMaker<T> nodeMaker : descriptor.getNodeMakerList()) {
                String id = nodeMaker.getId(item);

                // NODE_ID = ID + LVL 不应使用parentID, 因为树可能出现类似偏离树木的情况
                // 同属元素具有相同的ID 根据ID 可能找到父节点但是不能指明到底是哪一个父节点, 添加LVL信息 类似
                String key = id + "$" + lvl;
                // The first item to reach a key sets that node's text and copied fields; later
                // items with the same key change nothing.
                if (!map.containsKey(key)) {
                    R node = ClassUtils.newInstance(treeNodeClass);
                    node.setId(id);
                    node.setText(nodeMaker.getText(item));
                    node.setParentId(parentId);
                    node.setLvl(lvl);

                    nodeMaker.copy(item, node);

                    map.put(key, node);
                }

                // The node just handled becomes the parent of the node the next maker produces for
                // this item.
                parentId = id;
                lvl++;
            }
        }

        // 分组树 KEY中的LVL信息已被忽略, 如果不同ParentID 具有相同的ID, map(key)并没有收集进来!!! 这里需要注ID的生成规则
        List<R> treeNodeList = new ArrayList<>(map.values());
        for (R treeNode : treeNodeList) {
            if (!StringUtils.isEmpty(treeNode.getParentId())) {
                // The parent is matched by id alone, with null ids compared as empty strings, and
                // the first match wins; the parent was always registered earlier in the same
                // item's loop, so get() finds a node.
                R parentTreeNode = treeNodeList.stream().filter(n -> Objects.toString(n.getId(), "").equals(Objects.toString(treeNode.getParentId(), ""))).findFirst().get();
                parentTreeNode.addChild(treeNode);
            }
        }
        // 移除已经作为子元素的Node元素, 以获取顶层元素
        treeNodeList.removeIf(t -> !StringUtils.isEmpty(t.getParentId()));

        sortTreeNodeList(treeNodeList, descriptor);

        return treeNodeList;
    }

    /**
     * Recurses only into non-empty child lists; leaves and nodes with null children get a count of
     * 0.
     */
    public static <R extends AbstractTreeNode> void updateChildQty(List<R> treeItemList) {
        for (R item : treeItemList) {
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                item.setChildQty(item.getChildren().size());
                updateChildQty(item.getChildren());
            }
            else {
                item.setChildQty(0);
            }
        }
    }

    private static <T, R extends AbstractTreeNode> void sortTreeNodeList(List<R> treeNodeList, GroupingTreeDescriptor<T> descriptor) {
        if (treeNodeList != null && !treeNodeList.isEmpty()) {
            // All nodes in one list share a level, since children always sit one level below their
            // parent, so the first node's level picks the comparator for the whole list.
            int lvl = treeNodeList.get(0).getLvl();
            GroupingTreeDescriptor.NodeMaker<T> nodeMarker = descriptor.getNodeMakerList().get(lvl - 1);
            treeNodeList.sort(nodeMarker.getNodeComparator());

            for (R treeNode : treeNodeList) {
                sortTreeNodeList(treeNode.getChildren(), descriptor);
            }
        }
    }
}
