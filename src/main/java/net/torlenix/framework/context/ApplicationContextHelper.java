/*
 * Keeps the Spring ApplicationContext in a static field so that plain static code can reach beans,
 * the environment and profiles. It registers as a BeanFactoryPostProcessor with the highest
 * precedence so that the context is set before ordinary beans are created. It also hands out ids
 * and order numbers from a database sequence procedure, reads system constants and maps a table to
 * its service. Each of these resolves its beans through the stored context on every call.
 */
package net.torlenix.framework.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.torlenix.framework.mybatis.mapper.GlobalMapper;
import net.torlenix.framework.support.base.service.GenericService;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.module.sys.constant.bean.CoreConstantBean;
import net.torlenix.module.sys.constant.dao.CoreConstantDao;
import net.torlenix.module.sys.metadata.bean.CoreParentTableInstanceDTO;
import net.torlenix.module.sys.metadata.service.CoreTableService;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.PriorityOrdered;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.stereotype.Component;

/**
 * Spring上下文工具<br/>
 * 作为最先创建的 BeanFactoryPostProcessor, 在其他 Bean 创建之前取得 ApplicationContext,
 * 因此 Bean 的字段初始化、配置方法中也可以使用
 */
@Component
public class ApplicationContextHelper implements BeanFactoryPostProcessor, ApplicationContextAware, PriorityOrdered {

    /**
     * 序列号存取键(GlobalMapper.callNextSequenceProcedure 写入)
     */
    public static final String SEQUENCE_VALUE_KEY = "identity";

    /**
     * Unique per running instance.
     */
    private static final String APP_ID = UUID.randomUUID().toString();

    /**
     * Written once by setApplicationContext. The accessors that dereference it throw
     * NullPointerException if they are called before the context is injected.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        ApplicationContextHelper.applicationContext = context;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // Nothing to change; being a factory post-processor only makes this bean come first.
    }

    @Override
    public int getOrder() {
        // Highest precedence puts this post-processor ahead of the others, so its context callback
        // runs early.
        return HIGHEST_PRECEDENCE;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static Environment getEnvironment() {
        return applicationContext.getEnvironment();
    }

    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        // The cast is unchecked: a mismatch with the caller's expected type shows up as a
        // ClassCastException where the result is used.
        return (T) applicationContext.getBean(name);
    }

    /**
     * 按名称获取Bean, 不存在时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBeanIfPresent(String name) {
        // A null, empty or unknown name returns null instead of the exception that getBean throws.
        if (name == null || name.isEmpty() || !applicationContext.containsBean(name)) {
            return null;
        }
        return (T) applicationContext.getBean(name);
    }

    public static SqlSessionTemplate getMybatisSqlSessionTemplate() {
        return getBean(SqlSessionTemplate.class);
    }

    /**
     * 当前运行实例的唯一标识
     */
    public static String getAppId() {
        // Generated once when the class loads, so it differs on every restart and between running
        // instances.
        return APP_ID;
    }

    public static boolean isProfileActivated(String profile) {
        // Profiles.of accepts profile expressions, so a value such as "a & !b" also works.
        return getEnvironment().acceptsProfiles(Profiles.of(profile));
    }

    /**
     * 获取下一个主键值(数据库序列 S_CORE_IDENTITY 的 Long 值)
     */
    @SuppressWarnings("unchecked")
    public static <I> I getNextIdentity() {
        // The Long from the sequence is cast unchecked to the caller's type, so a caller expecting
        // another id type gets a ClassCastException when it uses the value.
        return (I) nextSequenceValue();
    }

    public static List<Long> getNextIdentityList(int qty) {
        // Math.max keeps the capacity valid: a negative qty would make ArrayList throw, but here
        // it gives an empty list because the loop never runs. Each id costs one procedure call, so
        // qty 3 means three calls.
        final List<Long> identityList = new ArrayList<>(Math.max(qty, 0));
        for (int i = 0; i < qty; i++) {
            identityList.add(nextSequenceValue());
        }
        return identityList;
    }

    /**
     * 获取下一个排序号(与主键同一序列, 新数据排在后面)
     */
    public static Long getNextOrderNo() {
        // Order numbers come from the same sequence as ids, so a record created later gets a
        // larger number and sorts after earlier ones.
        return nextSequenceValue();
    }

    /**
     * 获取系统参数值(T_CORE_CONSTANT, 经由缓存"T_CORE_CONSTANT")
     *
     * @param code 参数编码(主键)
     * @return 参数值, 不存在时为null
     */
    public static String getConstantValue(String code) {
        final CoreConstantBean constant = getBean(CoreConstantDao.class).selectByIdIfPresent(code);
        // A missing constant gives null rather than an exception.
        return constant == null ? null : constant.getConstantValue();
    }

    public static <T extends Persistable<ID>, ID extends Serializable> GenericService<T, ID> getServiceByTable(String table) {
        return SinoBeanContext.getServiceByTable(table);
    }

    public static <ID extends Serializable> List<CoreParentTableInstanceDTO> getAncientTableInstanceList(String table, List<ID> idList) {
        return getBean(CoreTableService.class).selectAncientTableInstanceList(table, idList);
    }

    private static Long nextSequenceValue() {
        final Map<String, Object> params = new HashMap<>();
        getBean(GlobalMapper.class).callNextSequenceProcedure(params);
        // The mapper puts the procedure's output into the passed map. Reading it as a Number
        // accepts any numeric type the mapper stores there, and a missing key causes a
        // NullPointerException.
        return ((Number) params.get(SEQUENCE_VALUE_KEY)).longValue();
    }
}
