package org.callerix.stub.system;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Stand-in for system-service, the workflow and user server that the Feign clients of this library
 * call. It answers those calls from the JSON file named by the setting {@code stub.data}; its
 * settings are in {@code system-service.properties}.
 */
@SpringBootApplication
public class SystemServiceStub {

    public static void main(String[] args) {
        new SpringApplicationBuilder(SystemServiceStub.class).properties("spring.config.name=system-service").run(args);
    }
}
