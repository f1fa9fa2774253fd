/*
 * REST contract for querying tree data of persistable entities. Both endpoints take a parent id
 * from the path and a request wrapper as the body. They return tree nodes: /tree for plain tree
 * data and /pop-tree for pop-up trees, which per its doc usually include the root node.
 */
package net.torlenix.framework.support.tree.resource;

import java.io.Serializable;
import java.util.ArrayList;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.support.tree.bean.AbstractTreeNode;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The wildcard ArrayList return type lets each implementation choose its own AbstractTreeNode
 * subclass for the nodes it returns.
 */
public interface GenericTreeCloudResource<T extends Persistable<ID>, ID extends Serializable> {

    /**
     * 查询树数据
     * 
     * @param parentId
     * @param jsonWrapper
     * @return
     */
    @RequestMapping(value = "/tree/{parentId}", method = RequestMethod.POST)
    public ArrayList<? extends AbstractTreeNode> selectTree(@PathVariable String parentId, RestJsonWrapperBean jsonWrapper);

    /**
     * 查询Pop树数据 pop-tree 一般是包含根节点信息的
     * 
     * @param parentId
     * @param jsonWrapper
     * @return
     */
    @RequestMapping(value = "/pop-tree/{parentId}", method = RequestMethod.POST)
    public ArrayList<? extends AbstractTreeNode> selectPopTree(@PathVariable String parentId, RestJsonWrapperBean jsonWrapper);

}
