/*
 * Keeps the audit configuration of each business table. A header row keyed by the upper-cased
 * table name carries "1"/"0" flags for insert, update and delete, and one line per column carries
 * its own on/off flag. The tree query groups auditable tables under their master tables. The line
 * query first pads a config with switched-off lines for all of the table's columns, then pages
 * them. Switching lines on creates a missing header and may add lines, while switching off only
 * updates existing lines. The two isAuditTrailable checks read these rows to answer whether an
 * operation or a column is audited.
 */
package net.torlenix.module.sys.at.service.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.torlenix.framework.audit.AuditDatabaseOperation;
import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.Pagination;
import net.torlenix.framework.database.context.ColumnContext;
import net.torlenix.framework.database.core.DatabaseManager;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.MybatisPageHelper;
import net.torlenix.framework.restful.data.RestJsonWrapperBean;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.support.tree.GroupingTreeHelper;
import net.torlenix.framework.support.tree.bean.AbstractTreeNode;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigLineBean;
import net.torlenix.module.sys.at.bean.CoreAuditTrailConfigTreeDTO;
import net.torlenix.module.sys.at.dao.CoreAuditTrailConfigDao;
import net.torlenix.module.sys.at.dao.CoreAuditTrailConfigLineDao;
import net.torlenix.module.sys.at.service.CoreAuditTrailConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统审计配置表服务实现类
 */
@Repository
public class CoreAuditTrailConfigServiceImpl implements CoreAuditTrailConfigService {

    /**
     * ext$ key of the rows of selectAuditTrailableByCondition that holds the master table.
     */
    public static final String MASTER_TABLE_NAME_KEY = "mastertablename";

    /**
     * DAO for the config headers; getDao hands it to the generic service operations.
     */
    @Autowired
    private CoreAuditTrailConfigDao configDao;

    /**
     * DAO for the per-column config lines.
     */
    @Autowired
    private CoreAuditTrailConfigLineDao configLineDao;

    @Override
    public CoreAuditTrailConfigDao getDao() {
        return configDao;
    }

    /**
     * One node per business table (id and text: the table name), under the node of its master
     * table; all top nodes come in one page.
     */
    @Override
    public Page<CoreAuditTrailConfigTreeDTO> selectAuditTrailableTreePagination(RestJsonWrapperBean wrapper) {
        List<CoreAuditTrailConfigBean> configList = getDao().selectAuditTrailableByCondition(wrapper.extractMapFilter());

        // Keyed by table name, so several query rows for the same table collapse into one node.
        // The LinkedHashMap keeps the query's row order for both top nodes and children.
        Map<String, CoreAuditTrailConfigTreeDTO> nodeMap = new LinkedHashMap<>();
        for (CoreAuditTrailConfigBean config : configList) {
            // A table with several masters is placed under the first one.
            nodeMap.computeIfAbsent(config.getId(), id -> {
                CoreAuditTrailConfigTreeDTO node = new CoreAuditTrailConfigTreeDTO();
                node.setId(id);
                node.setText(id);
                node.setParentId(config.getExt$Item(MASTER_TABLE_NAME_KEY));
                return node;
            });
        }

        List<CoreAuditTrailConfigTreeDTO> topNodeList = new ArrayList<>();
        for (CoreAuditTrailConfigTreeDTO node : nodeMap.values()) {
            // A node goes under its parent only when the parent table is itself in the result. For
            // example, T_LINE with master T_ORDER is a child only if T_ORDER is also returned;
            // otherwise it becomes a top node.
            CoreAuditTrailConfigTreeDTO parent = node.getParentId() == null ? null : nodeMap.get(node.getParentId());
            if (parent == null) {
                topNodeList.add(node);
            } else {
                parent.addChild(node);
            }
        }
        // Top nodes get level 1, their children level 2, and so on down the tree.
        setLvl(topNodeList, 1);
        GroupingTreeHelper.updateChildQty(topNodeList);
        // No paging is applied: the single page holds every top node together with its subtree.
        return new Pagination<>(topNodeList);
    }

    /**
     * The config's lines are first completed with one line (switched off) for every column of
     * the table that has none yet, so the page lists all columns of the table.
     */
    @Override
    @Transactional
    public Page<CoreAuditTrailConfigLineBean> selectAuditTrailConfigLineListByConfig(String id, RestJsonWrapperBean wrapper) {
        // Config ids are stored upper-cased, so "t_order" is looked up and padded as "T_ORDER".
        String table = id.toUpperCase();
        // Both sides are compared upper-cased, so an existing line "amount" counts as configured
        // for the column AMOUNT.
        Set<String> configuredColumnSet = selectConfigLineList(table).stream()
                .map(l -> StringUtils.upperCase(l.getColumnName())).collect(Collectors.toSet());
        // New lines keep the column name as the table metadata returns it and get flag "0". They
        // list the column without auditing it.
        List<CoreAuditTrailConfigLineBean> insertLineList = DatabaseManager.getTableColumnContextList(table).stream()
                .map(ColumnContext::getColumnName)
                .filter(c -> !configuredColumnSet.contains(StringUtils.upperCase(c)))
                .map(c -> newConfigLine(table, c, "0"))
                .collect(Collectors.toList());
        // Nothing is written when every column already has a line. The padding is inserted before
        // the paged read, so the page below includes it.
        if (!insertLineList.isEmpty()) {
            configLineDao.insert(insertLineList);
        }

        MapperParameter parameter = wrapper.extractMapFilter();
        // Restricts the paged query to lines whose CONFIGID equals the upper-cased table.
        parameter.setFilter(SearchFilter.instance().match("CONFIGID", table).filter(MatchPattern.EQ));
        // Rows come back as column maps for the requested page. Each map is turned into a line
        // bean, and the list is wrapped together with the original page.
        Page<Map<String, Object>> page = MybatisPageHelper.get(wrapper.extractPageRowBounds(), () -> configLineDao.selectByCondition(parameter));
        List<CoreAuditTrailConfigLineBean> lineList = page.getRows().stream()
                .map(m -> PersistableHelper.mapToPersistable(m, CoreAuditTrailConfigLineBean.class))
                .collect(Collectors.toList());
        return new Pagination<>(page, lineList);
    }

    /**
     * A table without a config gets one, auditing inserts, updates and deletes. A line given by
     * column that the config does not have yet is added.
     */
    @Override
    @Transactional
    public void auditConfigLines(String id, RestJsonWrapperBean wrapper) {
        String table = id.toUpperCase();
        // The header is created before the lines are touched, so lines that updateAuditFlag adds
        // have a config to belong to.
        if (getDao().selectByIdIfPresent(table) == null) {
            CoreAuditTrailConfigBean config = new CoreAuditTrailConfigBean();
            config.setId(table);
            config.setAuditInsert("1");
            config.setAuditUpdate("1");
            config.setAuditDelete("1");
            getDao().insert(config);
        }
        // Existing lines named by id or column are set to "1", and columns named without a line
        // get a new line.
        updateAuditFlag(table, wrapper.parse(CoreAuditTrailConfigLineBean.class), "1");
    }

    @Override
    @Transactional
    public void cancelConfigLines(String id, RestJsonWrapperBean wrapper) {
        // Switching off never creates a config or a line; given lines with no match are ignored.
        updateAuditFlag(id.toUpperCase(), wrapper.parse(CoreAuditTrailConfigLineBean.class), "0");
    }

    @Override
    public boolean isAuditTrailable(String table, AuditDatabaseOperation operation) {
        // An empty table name or a missing operation counts as not audited.
        if (StringUtils.isEmpty(table) || operation == null) {
            return false;
        }
        // Read through the DAO proxy, so the config comes from cache T_CORE_AT_CONFIG.
        CoreAuditTrailConfigBean config = getDao().selectByIdIfPresent(table.toUpperCase());
        if (config == null) {
            return false;
        }
        // Each operation reads its own flag, and only the exact text "1" counts as on. Any other
        // operation value falls to default and is not audited.
        switch (operation) {
            case INSERT:
                return "1".equals(config.getAuditInsert());
            case UPDATE:
                return "1".equals(config.getAuditUpdate());
            case DELETE:
                return "1".equals(config.getAuditDelete());
            default:
                return false;
        }
    }

    @Override
    public boolean isAuditTrailableColumn(String table, String column) {
        // An empty table or column name counts as not audited.
        if (StringUtils.isEmpty(table) || StringUtils.isEmpty(column)) {
            return false;
        }
        // Selects only the switched-on lines of the table's config and reads just their COLUMNNAME
        // values.
        CoreAuditTrailConfigLineBean filter = new CoreAuditTrailConfigLineBean();
        filter.setConfigId(table.toUpperCase());
        filter.setAuditFlag("1");
        // The match ignores case, so "amount" matches a stored "AMOUNT". A table with no
        // switched-on lines gives false.
        return configLineDao.selectColumnList(filter, "COLUMNNAME", String.class).stream().anyMatch(column::equalsIgnoreCase);
    }

    /**
     * Sets the flag of the given lines of the table's config: a line is named by its id, or by
     * its column name. Switching on adds a missing line named by column.
     */
    private void updateAuditFlag(String table, List<CoreAuditTrailConfigLineBean> lineList, String auditFlag) {
        // The lines are read once per call, so a given line that matches here is updated by id
        // rather than inserted again.
        List<CoreAuditTrailConfigLineBean> configLineList = selectConfigLineList(table);
        List<Long> updateIdList = new ArrayList<>();
        List<CoreAuditTrailConfigLineBean> insertLineList = new ArrayList<>();
        for (CoreAuditTrailConfigLineBean line : lineList) {
            // A given id matches by id alone and ignores the column name. Without an id, the given
            // line matches the first line with the same column name, ignoring case.
            CoreAuditTrailConfigLineBean configLine = configLineList.stream()
                    .filter(l -> line.getId() != null ? line.getId().equals(l.getId()) : l.getColumnName() != null && l.getColumnName().equalsIgnoreCase(line.getColumnName()))
                    .findFirst()
                    .orElse(null);
            if (configLine != null) {
                updateIdList.add(configLine.getId());
            } else if ("1".equals(auditFlag) && line.getId() == null && !StringUtils.isBlank(line.getColumnName())
                    && insertLineList.stream().noneMatch(l -> l.getColumnName().equalsIgnoreCase(line.getColumnName()))) {
                // New lines get an upper-cased column name. A column already queued in this call
                // is not queued again, so "amount" and "AMOUNT" add only one line.
                insertLineList.add(newConfigLine(table, line.getColumnName().toUpperCase(), auditFlag));
            }
        }
        // All matched lines change in a single update that writes only the AUDITFLAG column.
        if (!updateIdList.isEmpty()) {
            CoreAuditTrailConfigLineBean item = new CoreAuditTrailConfigLineBean();
            item.setAuditFlag(auditFlag);
            configLineDao.updateByIds(item, updateIdList, "AUDITFLAG");
        }
        if (!insertLineList.isEmpty()) {
            configLineDao.insert(insertLineList);
        }
    }

    /**
     * Matches configId exactly as given; every caller passes it upper-cased.
     */
    private List<CoreAuditTrailConfigLineBean> selectConfigLineList(String table) {
        CoreAuditTrailConfigLineBean filter = new CoreAuditTrailConfigLineBean();
        filter.setConfigId(table);
        return configLineDao.selectList(filter);
    }

    /**
     * Builds an unsaved line that already has a new identity, so it can go straight into a batch
     * insert.
     */
    private CoreAuditTrailConfigLineBean newConfigLine(String table, String column, String auditFlag) {
        CoreAuditTrailConfigLineBean line = new CoreAuditTrailConfigLineBean();
        line.setId(ApplicationContextHelper.getNextIdentity());
        line.setConfigId(table);
        line.setColumnName(column);
        line.setAuditFlag(auditFlag);
        return line;
    }

    /**
     * Walks the tree depth-first, giving each node the level passed in and its children the next
     * level.
     */
    private void setLvl(List<? extends AbstractTreeNode> nodeList, int lvl) {
        for (AbstractTreeNode node : nodeList) {
            node.setLvl(lvl);
            if (node.getChildren() != null) {
                setLvl(node.getChildren(), lvl + 1);
            }
        }
    }
}
