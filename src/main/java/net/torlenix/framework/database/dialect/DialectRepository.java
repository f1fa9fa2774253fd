package net.torlenix.framework.database.dialect;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * SQL方言仓库: 静态调用与注入(Dialect bean)使用同一个实例
 */
@Configuration
public class DialectRepository {

    /**
     * The configured database is MariaDB/MySQL, the only dialect there is.
     */
    private static final Dialect DIALECT = new MysqlDialect();

    /**
     * 获取当前数据库的方言
     *
     * @return 方言
     */
    public static Dialect getDialect() {
        return DIALECT;
    }

    @Bean
    public Dialect dialect() {
        return DIALECT;
    }
}
