/*
 * Repository for instance task records that adds a lookup of auditable tasks over many instance
 * ids. The id list is split into chunks sized by the database dialect's parameter limit, one
 * mapper query runs per chunk, and the converted beans from every chunk are concatenated into one
 * result list.
 */
package net.torlenix.module.sys.bpmn.dao.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.torlenix.framework.data.ListChunkIterator;
import net.torlenix.framework.database.dialect.Dialect;
import net.torlenix.framework.mybatis.dao.MybatisDaoSupport;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.module.sys.bpmn.bean.CoreBpmnInstanceTaskBean;
import net.torlenix.module.sys.bpmn.dao.CoreBpmnInstanceTaskDao;
import net.torlenix.module.sys.bpmn.mapper.CoreBpmnInstanceTaskMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Repository;

@Repository
public class CoreBpmnInstanceTaskDaoImpl extends MybatisDaoSupport<CoreBpmnInstanceTaskBean, Long> implements CoreBpmnInstanceTaskDao {

    @Autowired
    private CoreBpmnInstanceTaskMapper instanceTaskMapper;

    @Autowired
    private Dialect dialect;

    @Override
    public CoreBpmnInstanceTaskMapper getMapper() {
        return instanceTaskMapper;
    }

    @Override
    public List<CoreBpmnInstanceTaskBean> selectAuditableInstanceTaskList(@Nullable String userId, List<Long> instIdList) {
        // The chunk size comes from the injected Dialect, so it follows the parameter limit of the
        // database in use.
        int chunkSize = this.dialect.getMaxParamQty();
        List<CoreBpmnInstanceTaskBean> resultList = new ArrayList<>();
        ListChunkIterator<Long> chunkIterator = ListChunkIterator.of(instIdList, chunkSize);
        // Each chunk runs its own query with the same userId, which may be null, and its row maps
        // are converted to beans and appended in chunk order.
        while(chunkIterator.hasNext()) {
            resultList.addAll(this.getMapper().selectAuditableInstanceTaskList(userId, chunkIterator.nextChunk())
                    .stream().map(m -> PersistableHelper.mapToPersistable(m, CoreBpmnInstanceTaskBean.class))
                    .collect(Collectors.toList()));
        }
        return resultList;
    }

}
