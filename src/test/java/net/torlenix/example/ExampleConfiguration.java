package net.torlenix.example;

import javax.sql.DataSource;

import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Creates the example's table (example-schema.sql) after schema.sql and data.sql, in the tests and
 * when the program is started with the test classpath.
 */
@Configuration
public class ExampleConfiguration {

    @Bean
    @DependsOnDatabaseInitialization
    public DataSourceInitializer exampleSchemaInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("example-schema.sql")));
        return initializer;
    }
}
