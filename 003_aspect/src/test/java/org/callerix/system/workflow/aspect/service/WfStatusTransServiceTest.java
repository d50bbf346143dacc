/*
 * Tests WfStatusTransService, which adds the workflow fields to query results: status, permission,
 * process instance id and last operation type. It reads business keys from the named field. It
 * asks the Feign client for to-do items, for the instances of those keys and for their comments.
 * It writes the answers into map rows, into objects it replaces with generated subclasses, and
 * into rows wrapped in a data map or a JsonResult.
 */
package org.callerix.system.workflow.aspect.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.callerix.common.launch.entity.JsonResult;
import org.callerix.common.mybatis.base.BaseEntity;
import org.callerix.system.workflow.feign.WfStatusTransApiFeign;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;
import org.junit.jupiter.api.Test;

class WfStatusTransServiceTest {

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Doc extends BaseEntity {
        private Long id;
        private String title;
    }

    static HistoricProcessInstanceDto inst(String id, String businessKey, String state, String deleteReason) {
        HistoricProcessInstanceDto inst = new HistoricProcessInstanceDto();
        inst.setId(id);
        inst.setBusinessKey(businessKey);
        inst.setState(state);
        inst.setDeleteReason(deleteReason);
        return inst;
    }

    /**
     * Key 1: ACTIVE with a to-do; 2: ended by REVOKE; 3: COMPLETED; no instance for other keys.
     */
    static class FakeWfStatusTransApiFeign implements WfStatusTransApiFeign {
        /**
         * Instances for keys 1 to 3; queryWfProcInsts returns only those whose key was asked for,
         * so key 4 has none.
         */
        private final List<HistoricProcessInstanceDto> procInsts = List.of(
                inst("pi-1", "1", "ACTIVE", null), inst("pi-2", "2", "END", "REVOKE"), inst("pi-3", "3", "COMPLETED", null));

        @Override
        public Map<String, BizRecordWfInfoDto> queryToDoBizWfInfos() {
            // The only to-do is key 1, not at its start node.
            BizRecordWfInfoDto toDo = new BizRecordWfInfoDto();
            toDo.setState("ACTIVE");
            toDo.setIsStartNode(false);
            return Map.of("1", toDo);
        }

        @Override
        public List<HistoricProcessInstanceDto> queryWfProcInsts(List<String> businessKeys) {
            return procInsts.stream().filter(p -> businessKeys.contains(p.getBusinessKey())).collect(Collectors.toList());
        }

        @Override
        public Map<String, String> getProcessInstanceComments(List<String> instanceIds) {
            // Only pi-1 has a comment, so its OPERATE_TYPE becomes that row's _flowOpType.
            return Map.of("pi-1", "{\"OPERATE_TYPE\":\"APPROVE\"}");
        }
    }

    private final WfStatusTransService service = new WfStatusTransService(new FakeWfStatusTransApiFeign());

    private static Doc doc(long id, String title) {
        Doc doc = new Doc();
        doc.setId(id);
        doc.setTitle(title);
        return doc;
    }

    private static Map<String, Object> row(long id) {
        return new HashMap<>(Map.of("id", id));
    }

    @Test
    void statText() {
        assertEquals("ACTIVE", service.getStatText(inst("a", "1", "ACTIVE", null)));
        // EXTERNALLY_TERMINATED takes its delete reason as text, while END, REVOKE and REJECT give
        // an empty text even with a reason.
        assertEquals("CANCELLED", service.getStatText(inst("b", "1", "EXTERNALLY_TERMINATED", "CANCELLED")));
        for (String state : List.of("END", "REVOKE", "REJECT")) {
            assertEquals("", service.getStatText(inst("c", "1", state, "REVOKE")));
        }
    }

    @Test
    void mapRowsGetPermissionStatusInstanceAndLastOperation() {
        List<Map<String, Object>> rows = List.of(row(1), row(2), row(3), row(4));
        // Key 1 has a to-do and gets DEAL. Key 2, ended by REVOKE, and key 4, with no instance,
        // get EDIT. Key 3 is completed and gets VIEW. Missing values become empty strings.
        service.trans("id", rows);

        assertEquals(List.of("DEAL", "EDIT", "VIEW", "EDIT"), rows.stream().map(r -> r.get("_flowPermission")).collect(Collectors.toList()));
        assertEquals(List.of("ACTIVE", "", "COMPLETED", ""), rows.stream().map(r -> r.get("_flowStatus")).collect(Collectors.toList()));
        assertEquals(List.of("pi-1", "pi-2", "pi-3", ""), rows.stream().map(r -> r.get("_flowProcessInstanceId")).collect(Collectors.toList()));
        assertEquals("APPROVE", rows.get(0).get("_flowOpType"));
        assertEquals("", rows.get(2).get("_flowOpType"));
    }

    @Test
    void singleDataRowOfMap() {
        Map<String, Object> row = row(3);
        // A map whose data entry holds one map row; that row is filled in place.
        service.trans("id", new HashMap<>(Map.of("data", row)));
        assertEquals("COMPLETED", row.get("_flowStatus"));
    }

    @Test
    void bareListIsRefilledInPlace() {
        // Mutable, because its elements are replaced in place; the same list comes back.
        List<Doc> docs = new ArrayList<>(List.of(doc(1, "one"), doc(4, "four")));
        assertSame(docs, service.trans("id", docs));

        assertEquals(2, docs.size());
        assertInstanceOf(Doc.class, docs.get(0));
        assertNotEquals(Doc.class, docs.get(0).getClass());
        JSONObject first = JSONObject.from(docs.get(0));
        assertEquals("one", first.getString("title"));
        assertEquals("ACTIVE", first.getString("_flowStatus"));
        assertEquals("EDIT", JSONObject.from(docs.get(1)).getString("_flowPermission"));
    }

    @Test
    void rowsThatShareAKeyCollapseToTheLast() {
        JsonResult<List<Doc>> result = new JsonResult<>();
        // Two rows share key 3; the JsonResult's list is replaced by one holding only the last,
        // "second".
        result.setData(List.of(doc(3, "first"), doc(3, "second")));
        service.trans("id", result);

        assertEquals(1, result.getData().size());
        JSONObject only = JSONObject.from(result.getData().get(0));
        assertEquals("second", only.getString("title"));
        assertEquals("COMPLETED", only.getString("_flowStatus"));
    }
}
