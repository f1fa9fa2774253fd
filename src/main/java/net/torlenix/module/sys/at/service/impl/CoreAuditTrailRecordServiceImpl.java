/*
 * Reads audit trail records and their lines. A row's records are found by a target id built from
 * the upper-cased table and the row id, newest first. selectRecordList then loads all of their
 * lines in one query and attaches them to DTO copies of the records. The other methods list the
 * tables a record touched, the lines of one record and table, a single line, or a page of lines
 * filtered by the caller's conditions.
 */
package net.torlenix.module.sys.at.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.database.sql.Order;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.page.MybatisPageHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.utils.BeanUtils;
import net.torlenix.framework.utils.CollectionUtils;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordDTO;
import net.torlenix.module.sys.at.bean.CoreAuditTrailRecordLineBean;
import net.torlenix.module.sys.at.dao.CoreAuditTrailRecordDao;
import net.torlenix.module.sys.at.dao.CoreAuditTrailRecordLineDao;
import net.torlenix.module.sys.at.service.CoreAuditTrailRecordService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 系统审计记录表服务实现类
 */
@Repository
public class CoreAuditTrailRecordServiceImpl implements CoreAuditTrailRecordService {

    /**
     * Key of the record query (CoreAuditTrailRecordMapper.selectByCondition) that keeps the
     * records whose target id starts with {@code <TABLE>$}.
     */
    public static final String TARGET_TABLE_KEY = "targetTable";

    @Autowired
    private CoreAuditTrailRecordDao recordDao;

    @Autowired
    private CoreAuditTrailRecordLineDao recordLineDao;

    @Override
    public CoreAuditTrailRecordDao getDao() {
        return recordDao;
    }

    @Override
    public List<CoreAuditTrailRecordDTO> selectRecordList(String tableName, String id) {
        // The records arrive newest first, and the result keeps that order.
        List<CoreAuditTrailRecordBean> recordList = selectAtRecordList(tableName, id);
        // Returning here avoids a line query with an empty id list.
        if (recordList.isEmpty()) {
            return CollectionUtils.emptyList();
        }

        List<Long> recordIdList = recordList.stream().map(CoreAuditTrailRecordBean::getId).collect(Collectors.toList());
        // One query fetches the lines of all the records, ordered by id ascending. Grouping keeps
        // that order inside each record's list.
        Map<Long, List<CoreAuditTrailRecordLineBean>> lineMap = recordLineDao
                .selectListByOneColumnValues(recordIdList, "RECORDID", Order.asc("ID"))
                .stream()
                .collect(Collectors.groupingBy(CoreAuditTrailRecordLineBean::getRecordId));

        List<CoreAuditTrailRecordDTO> recordDTOList = new ArrayList<>();
        for (CoreAuditTrailRecordBean record : recordList) {
            CoreAuditTrailRecordDTO recordDTO = new CoreAuditTrailRecordDTO();
            // Copies the record's properties into the DTO before its line list is set.
            BeanUtils.copyProperties(record, recordDTO);
            // A record without lines gets an empty list rather than null.
            recordDTO.setRecordLineList(lineMap.getOrDefault(record.getId(), new ArrayList<>()));
            recordDTOList.add(recordDTO);
        }
        return recordDTOList;
    }

    @Override
    public List<CoreAuditTrailRecordBean> selectAtRecordList(String tableName, String id) {
        CoreAuditTrailRecordBean filter = new CoreAuditTrailRecordBean();
        // Only the table part is upper-cased: table "t_order" with id "15" gives "T_ORDER$15".
        filter.setTargetId(tableName.toUpperCase() + "$" + id);
        // Exact match on the target id, with the highest record id first.
        return getDao().selectList(filter, Order.desc("ID"));
    }

    @Override
    public List<CoreAuditTrailRecordBean> selectAtRecordList(String tableName, RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        // Adds the upper-cased table under TARGET_TABLE_KEY, so the query keeps only that table's
        // records on top of the caller's filters.
        parameter.put(TARGET_TABLE_KEY, tableName.toUpperCase());
        return selectList(parameter);
    }

    @Override
    public List<CoreAuditTrailRecordLineBean> selectRecordLineTableNameList(Long recordId) {
        // The DAO takes the record id as text. Each table name it returns becomes a bare line with
        // only recordId and tableName set.
        return recordLineDao.selectTableNameByRecordId(String.valueOf(recordId)).stream().map(t -> {
            CoreAuditTrailRecordLineBean line = new CoreAuditTrailRecordLineBean();
            line.setRecordId(recordId);
            line.setTableName(t);
            return line;
        }).collect(Collectors.toList());
    }

    @Override
    public List<CoreAuditTrailRecordLineBean> selectRecordLineList(Long recordId, String tableName) {
        CoreAuditTrailRecordLineBean filter = new CoreAuditTrailRecordLineBean();
        filter.setRecordId(recordId);
        // The table name is upper-cased before matching, and lines come back in ascending id
        // order.
        filter.setTableName(tableName.toUpperCase());
        return recordLineDao.selectList(filter, Order.asc("ID"));
    }

    @Override
    public CoreAuditTrailRecordLineBean selectRecordLineDetail(Long recordLineId) {
        // Gives null instead of failing when no line has this id.
        return recordLineDao.selectByIdIfPresent(recordLineId);
    }

    @Override
    public Page<CoreAuditTrailRecordLineBean> selectRecordLinePaginationList(RestJsonWrapperBean wrapper) {
        MapperParameter parameter = wrapper.extractMapFilter();
        // Rows come back as column maps for the requested page and are mapped onto line beans
        // below.
        Page<Map<String, Object>> page = MybatisPageHelper.get(wrapper.extractPageRowBounds(), () -> recordLineDao.selectByCondition(parameter));
        List<CoreAuditTrailRecordLineBean> lineList = page.getRows().stream()
                .map(m -> PersistableHelper.mapToPersistable(m, CoreAuditTrailRecordLineBean.class))
                .collect(Collectors.toList());
        return new Pagination<>(page, lineList);
    }
}
