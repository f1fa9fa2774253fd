package net.torlenix.module.mdm.org.mapper;

import java.util.List;
import java.util.Map;

import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoreOrgMapper extends GenericMapper<String> {
    
    /**
     * Select the list of ALL descendant ORG ID of input ID list ({@code idList})
     */
    List<String> selectDescendantIdList(List<String> idList);
    
    /**
     * Rows come back as column-name maps. CoreOrgDaoImpl converts tree nodes to beans but passes
     * these role rows through unconverted.
     */
    List<Map<String, Object>> selectRoleOrgList(Map<String, Object> params);
    
    List<Map<String, Object>> selectTreeNodeList(MapperParameter mapperParameter);
    
}
