/*
 * Starts the Spring Boot application and scans every component under net.torlenix, so the
 * configuration, aspects and services in these packages get registered.
 */
package net.torlenix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan(basePackages = "net.torlenix")
public class SinoApplication {
    public static void main(String[] args) {
        SpringApplication.run(SinoApplication.class, args);
    }
}
