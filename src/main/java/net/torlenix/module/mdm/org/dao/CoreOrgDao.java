/*
 * Data-access contract for organisation records keyed by String ID. It adds three queries to the
 * generic DAO: descendant-ID lookup, role-organisation rows as raw maps, and tree-node loading.
 */
package net.torlenix.module.mdm.org.dao;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.dao.GenericDao;
import net.torlenix.module.mdm.org.bean.CoreOrgBean;

public interface CoreOrgDao extends GenericDao<CoreOrgBean, String> {
    
    List<String> selectDescendantIdList(List<String> idList);
    
    List<Map<String, Object>> selectRoleOrgList(Map<String, Object> params);
    
    List<CoreOrgBean> selectTreeNodeList(MapperParameter mapperParameter);
    
}
