/*
 * Repository for task history records that looks up the latest history rows matching a list of
 * filter beans. The filters go to the mapper in chunks of at most 1000 items, the raw row maps
 * from all chunks are gathered first, and only then converted into beans.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.data.ListChunkIterator;
import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskHisBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskHisDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnInstanceTaskHisMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskHisDaoImpl extends MybatisDaoSupport<CoreBpmnInstanceTaskHisBean, Long> implements CoreBpmnInstanceTaskHisDao {

    @Autowired
    private CoreBpmnInstanceTaskHisMapper instanceTaskHisMapper;

    @Override
    public CoreBpmnInstanceTaskHisMapper getMapper() {
        return instanceTaskHisMapper;
    }

    @Override
    public List<CoreBpmnInstanceTaskHisBean> selectLatestTaskHisList(List<CoreBpmnInstanceTaskHisBean> filterList) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        // The chunk size is the smaller of the list size and 1000: 300 filters give one chunk of
        // 300, and 2500 filters give chunks of 1000, 1000 and 500.
        int loopItemQty = Math.min(filterList.size(), 1000);
        ListChunkIterator chunkIterator = ListChunkIterator.of(filterList, loopItemQty);
        while(chunkIterator.hasNext()) {
            mapList.addAll(this.getMapper().selectLatestTaskHisList(chunkIterator.nextChunk()));
        }
        // When no rows come back, CollectionUtils.emptyList() is returned instead of a new list.
        // Otherwise each row map becomes a history bean, in chunk order.
        return CollectionUtils.isEmpty(mapList)
                ? CollectionUtils.emptyList()
                : mapList.stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnInstanceTaskHisBean.class)).collect(Collectors.toList());
    }
}
