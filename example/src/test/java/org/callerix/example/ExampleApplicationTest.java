/*
 * Runs the example service against a second Spring Boot application, SystemServiceStub, started in
 * the same JVM before the test context. Its port is registered as the discovery instance of
 * system-service, so the Feign clients reach it. The tests check that auto-configuration supplies
 * the aspect and both services, that status filters and ownership choose the right contract ids,
 * that each result shape carries the four workflow fields, and that the user lookup goes through
 * Feign.
 */
package org.callerix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.callerix.stub.system.SystemServiceStub;
import org.callerix.system.workflow.aspect.FillWfProcInstStatAspect;
import org.callerix.system.workflow.aspect.service.WfStatusQueryPrefillService;
import org.callerix.system.workflow.aspect.service.WfStatusTransService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The example service with the stand-in for system-service started in the same JVM on a free port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    private static ConfigurableApplicationContext systemService;

    @DynamicPropertySource
    static void systemService(DynamicPropertyRegistry registry) {
        // The stand-in sees this project's classpath too: it keeps out the library's aspect and
        // the example's database and sign-in.
        systemService = new SpringApplicationBuilder(SystemServiceStub.class)
                .properties("spring.config.name=system-service")
                .run("--server.port=0", "--spring.autoconfigure.exclude="
                        + "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration,"
                        + "org.callerix.system.workflow.aspect.config.WorkFlowTransAutoConfiguration");
        // Port 0 picked a free port, so the real one is read from the started web server.
        int port = ((WebServerApplicationContext) systemService).getWebServer().getPort();
        // Registers the uri with Spring Cloud's simple discovery client, so calls to
        // system-service go to localhost on that port.
        registry.add("spring.cloud.discovery.client.simple.instances.system-service[0].uri", () -> "http://localhost:" + port);
    }

    @AfterAll
    static void stopSystemService() {
        systemService.close();
    }

    @Autowired
    private ApplicationContext context;

    @Autowired
    private TestRestTemplate restTemplate;

    private JsonNode get(String path) {
        // Signs in as user "1", which SecurityUtil reads as login user id 1.
        return restTemplate.withBasicAuth("1", "secret").getForObject(path, JsonNode.class);
    }

    private JsonNode post(String path, Map<String, Object> query) {
        return restTemplate.withBasicAuth("1", "secret").postForObject(path, query, JsonNode.class);
    }

    private static List<Long> ids(JsonNode rows) {
        List<Long> ids = new ArrayList<>();
        rows.forEach(row -> ids.add(row.get("id").asLong()));
        return ids;
    }

    /**
     * Compares the four fields as one list, so a failure shows all of them at once.
     */
    private static void assertWorkflowFields(JsonNode row, String status, String permission, String opType, String instanceId) {
        assertEquals(List.of(status, permission, opType, instanceId), List.of(row.get("_flowStatus").asText(),
                row.get("_flowPermission").asText(), row.get("_flowOpType").asText(), row.get("_flowProcessInstanceId").asText()));
    }

    @Test
    void autoConfigurationGivesTheAspectAndBothServices() {
        assertNotNull(context.getBean(FillWfProcInstStatAspect.class));
        assertNotNull(context.getBean(WfStatusQueryPrefillService.class));
        assertNotNull(context.getBean(WfStatusTransService.class));
    }

    @Test
    void listIsFilteredByFlowStatusOrByInstancesAndOwnRecords() {
        // The ACTIVE filter lets through only contracts 1 and 2.
        assertEquals(List.of(1L, 2L), ids(post("/contracts/list", Map.of("_flowStatus", List.of("ACTIVE"))).get("data")));
        // 1 to 5 have an instance, 6 is user 1's draft; 7 is user 2's draft and 8 is deleted
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L), ids(post("/contracts/list", Map.of()).get("data")));
    }

    @Test
    void resultsCarryTheWorkflowFields() {
        JsonNode list = post("/contracts/list", Map.of("_flowStatus", List.of("ACTIVE"))).get("data");
        // Both are ACTIVE, yet only the first gets DEAL, and their last operations differ.
        assertWorkflowFields(list.get(0), "ACTIVE", "DEAL", "APPROVE", "pi-1");
        assertWorkflowFields(list.get(1), "ACTIVE", "VIEW", "SUBMIT", "pi-2");

        JsonNode page = post("/contracts/page", Map.of("_flowStatus", List.of("COMPLETED"))).get("data").get("rows");
        assertEquals(List.of(3L), ids(page));
        assertWorkflowFields(page.get(0), "COMPLETED", "VIEW", "APPROVE", "pi-3");

        assertWorkflowFields(get("/contracts/4").get("data"), "CANCELLED", "VIEW", "TERMINATE", "pi-4");
        // Contract 6 has no instance, so its fields are empty and its permission is EDIT.
        assertWorkflowFields(get("/contracts/6").get("data"), "", "EDIT", "", "");

        // The NOT_DEAL deal status leaves only contract 1, under the rows key of a plain map.
        JsonNode maps = post("/contracts/maps", Map.of("_dealStatus", "NOT_DEAL")).get("rows");
        assertEquals(List.of(1L), ids(maps));
        assertWorkflowFields(maps.get(0), "ACTIVE", "DEAL", "APPROVE", "pi-1");
    }

    @Test
    void userLookupByName() {
        JsonNode bob = get("/users/bob");
        // Bob's id comes back from system-service through Feign.
        assertEquals(2L, bob.get("userId").asLong());
        assertEquals("bob", bob.get("username").asText());
    }
}
