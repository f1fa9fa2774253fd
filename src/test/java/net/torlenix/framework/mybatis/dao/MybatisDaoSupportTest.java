/*
 * Exercises MybatisDaoSupport's generic operations on request-url rows. These are single and batch
 * inserts, a filtered, client-sorted page through the service, updates limited to named columns,
 * counting by example, and deletes by id and by id list. A second test checks how SearchFilter
 * patterns become SQL conditions, and a third checks that a resource serves its mapper XML.
 * Results are read straight from the table with JdbcTemplate wherever the DAO itself is not what
 * is checked. The two data tests delete their own rows when they finish.
 */
package net.torlenix.framework.mybatis.dao;

import static java.util.stream.Collectors.toList;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.List;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.data.page.Page;
import net.torlenix.framework.data.page.PageRequest;
import net.torlenix.framework.mybatis.mapper.MapperParameter;
import net.torlenix.framework.mybatis.mapper.MatchPattern;
import net.torlenix.framework.mybatis.mapper.SearchFilter;
import net.torlenix.framework.mybatis.page.PageRowBounds;
import net.torlenix.module.admin.request.bean.CoreRequestUrlBean;
import net.torlenix.module.admin.request.dao.CoreRequestUrlDao;
import net.torlenix.module.admin.request.service.CoreRequestUrlService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;

/**
 * The generic data access of MybatisDaoSupport against a real table (T_CORE_REQUEST_URL), ids 9300xx.
 */
class MybatisDaoSupportTest extends SinoWebTestSupport {

    @Autowired
    private CoreRequestUrlDao dao;

    @Autowired
    private CoreRequestUrlService service;

    private static CoreRequestUrlBean url(Long id, String url) {
        CoreRequestUrlBean bean = new CoreRequestUrlBean();
        bean.setId(id);
        bean.setUrl(url);
        return bean;
    }

    /**
     * Reads the stored value straight from the table, bypassing the DAO.
     */
    private String stored(long id) {
        return jdbc.queryForObject("SELECT URL FROM T_CORE_REQUEST_URL WHERE ID = ?", String.class, id);
    }

    @Test
    void insertSelectPageUpdateCountAndDeleteRows() {
        dao.insert(Arrays.asList(url(930001L, "/t3dao/b"), url(930002L, "/t3dao/c"), url(930003L, "/t3dao/a")));
        // This url contains the prefix but does not start with it; the total of 3 below shows that
        // SB leaves it out.
        dao.insert(url(930004L, "/other/t3dao/"));
        assertEquals("/t3dao/c", stored(930002L));

        // page 2 of 2 rows, filtered by a prefix and sorted by the client: c, b | a
        MapperParameter parameter = new MapperParameter();
        parameter.setFilter(SearchFilter.instance().match("URL", "/t3dao/").filter(MatchPattern.SB));
        // Pages are numbered from 1 here. Descending url order is c, b, a, so page 2 of size 2
        // holds only a, and 3 rows give 2 pages.
        Page<CoreRequestUrlBean> page = service.selectPagination(parameter,
                new PageRowBounds(new PageRequest(2, 2, Sort.by(Sort.Order.desc("url")))));
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getTotalPages());
        assertEquals(List.of(930003L), page.getRows().stream().map(CoreRequestUrlBean::getId).collect(toList()));
        assertEquals("/t3dao/a", page.getRows().get(0).getUrl());

        // Naming URL limits the update to that column.
        dao.update(url(930001L, "/t3dao/b2"), "URL");
        dao.update(Arrays.asList(url(930002L, "/t3dao/c2"), url(930003L, "/t3dao/a2")), "URL");
        assertEquals("/t3dao/b2", stored(930001L));
        assertEquals("/t3dao/a2", stored(930003L));
        assertEquals("/t3dao/b2", dao.selectById(930001L).getUrl());
        // Only the URL column forms the condition, so the null id plays no part.
        assertEquals(1, dao.countBy(url(null, "/t3dao/c2"), "URL"));

        dao.delete(930001L);
        // The id list also covers 930004, so the range count of zero proves that all four rows are
        // gone.
        dao.deleteByIdList(Arrays.asList(930002L, 930003L, 930004L));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_CORE_REQUEST_URL WHERE ID BETWEEN 930001 AND 930004", Integer.class));
    }

    @Test
    void filterConditionsMatchAsTheirPatternsSay() {
        dao.insert(Arrays.asList(url(930011L, "/t3f/50%_off"), url(930012L, "/t3f/50x_off"), url(930013L, null)));
        // The ID OR condition confines every query to these three rows, so other rows in the table
        // cannot change the results.
        List<Object> mine = Arrays.asList(930011L, 930012L, 930013L);

        // wild cards in a LIKE value match only themselves
        assertEquals(List.of(930011L), ids(SearchFilter.instance().match("ID", mine).filter(MatchPattern.OR)
                .match("URL", "50%_").filter(MatchPattern.SC)));
        // a null value: EQ is IS NULL, DIFFER is IS NOT NULL
        assertEquals(List.of(930013L), ids(SearchFilter.instance().match("ID", mine).filter(MatchPattern.OR)
                .match("URL", null).filter(MatchPattern.EQ)));
        assertEquals(List.of(930011L, 930012L), ids(SearchFilter.instance().match("ID", mine).filter(MatchPattern.OR)
                .match("URL", null).filter(MatchPattern.DIFFER)));
        // an empty OR list matches nothing
        assertEquals(List.of(), ids(SearchFilter.instance().match("ID", List.of()).filter(MatchPattern.OR)));
        dao.deleteByIdList(Arrays.asList(930011L, 930012L, 930013L));
    }

    /**
     * Sorting by ID fixes the order of the compared lists; going through Number keeps the
     * comparison independent of the exact numeric type in the row map.
     */
    private List<Object> ids(SearchFilter filter) {
        MapperParameter parameter = new MapperParameter();
        parameter.setFilter(filter);
        parameter.setOrderParam("ID", "ASC");
        return dao.selectByCondition(parameter).stream().map(m -> ((Number) m.get("ID")).longValue()).collect(toList());
    }

    @Test
    void aResourceReturnsItsMapperXml() throws Exception {
        // The namespace in the body proves that the XML returned is CoreRequestUrlMapper's.
        mvc.perform(get("/secure/module/admin/request-urls/sino-attrs/mybatis-mapper").cookie(login()))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("namespace=\"net.torlenix.module.admin.request.mapper.CoreRequestUrlMapper\"")));
    }
}
