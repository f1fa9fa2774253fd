package net.torlenix.module.sys.metadata.service.impl;

import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.support.PersistableMetadataHelper;
import net.torlenix.framework.support.domain.Persistable;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.metadata.bean.CoreValidatorBean;
import net.torlenix.module.sys.metadata.dao.CoreValidatorDao;
import net.torlenix.module.sys.metadata.service.CoreValidatorService;
import net.torlenix.module.sys.metadata.support.CoreSpelValidatorHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.expression.BeanFactoryResolver;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Repository;

/**
 * SpEL字段校验服务实现类
 * <p>
 * Each enabled validator of the bean's table is evaluated in the context bound by
 * CoreSpelValidatorHelper, or else in a new one whose root object is the bean (other beans can be
 * reached as {@code @beanName}); the bean is also the variable named by spelContextName. When
 * validateSpel is empty or true, validatePassedSpel must be true, otherwise the validator's message
 * is reported.
 */
@Repository
public class CoreValidatorServiceImpl implements CoreValidatorService {

    private final ExpressionParser parser = new SpelExpressionParser();

    @Autowired
    private CoreValidatorDao validatorDao;

    @Override
    public <T extends Persistable<?>> List<String> validate(T bean) {
        List<String> messageList = new ArrayList<>();
        List<CoreValidatorBean> validatorList = selectEnabledValidatorByTable(PersistableMetadataHelper.getTableName(ClassUtils.getRawType(bean.getClass())));
        if (validatorList.isEmpty()) {
            return messageList;
        }

        EvaluationContext context = CoreSpelValidatorHelper.getBindEvaluationContext();
        if (context == null) {
            StandardEvaluationContext standardContext = new StandardEvaluationContext(bean);
            standardContext.setBeanResolver(new BeanFactoryResolver(ApplicationContextHelper.getApplicationContext()));
            context = standardContext;
        }

        for (CoreValidatorBean validator : validatorList) {
            if (!StringUtils.isBlank(validator.getSpelContextName())) {
                context.setVariable(validator.getSpelContextName(), bean);
            }
            if (!isTrue(validator.getValidateSpel(), context)) {
                continue;
            }
            if (!StringUtils.isBlank(validator.getValidatePassedSpel()) && !isTrue(validator.getValidatePassedSpel(), context)) {
                messageList.add(validator.getMessage());
            }
        }
        return messageList;
    }

    @Override
    public List<CoreValidatorBean> selectEnabledValidatorByTable(String table) {
        return validatorDao.selectEnabledValidatorByTable(table);
    }

    /**
     * An empty expression counts as true.
     */
    private boolean isTrue(String expression, EvaluationContext context) {
        return StringUtils.isBlank(expression) || Boolean.TRUE.equals(parser.parseExpression(expression).getValue(context, Boolean.class));
    }
}
