package net.torlenix.framework.support.tree.service;

import java.io.Serializable;
import java.util.List;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.support.tree.bean.AbstractTreeNode;

/**
 * @description: 通用树形 Service 接口
 */
public interface GenericTreeService<T extends Persistable<ID>, ID extends Serializable> {

    /**
     * 树信息
     */
    public List<? extends AbstractTreeNode> selectTree(MapperParameter parameter);
}
