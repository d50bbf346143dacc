/*
 * Tests how WfStatusQueryPrefillService fills a FlowStatusQueryParam argument before the method
 * runs. The entity is taken from the query subclass's type argument. A BusinessKeyQueryParam
 * carrying table, id field, flow status, logical-delete flag and id type goes through the lookup
 * function. The returned keys, the underscored primary-key column and the main table are written
 * back into the query. The lookup here records each request and answers with keys 1 and 2.
 */
package org.callerix.system.workflow.aspect.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.callerix.common.core.exception.BizException;
import org.callerix.common.launch.entity.JsonResult;
import org.callerix.common.mybatis.base.BaseEntity;
import org.callerix.system.workflow.aspect.FlowStatusQueryParam;
import org.callerix.system.workflow.feign.BusinessKeyQueryParam;
import org.junit.jupiter.api.Test;

class WfStatusQueryPrefillServiceTest {

    static class Untabled extends BaseEntity {
        @TableId
        private Long id;
    }

    /**
     * The camelCase id field goes to the request as orderId, and the query gets the column
     * order_id.
     */
    @TableName("purchase_order")
    static class PurchaseOrder extends BaseEntity {
        @TableId
        private Long orderId;
    }

    @TableName("tag")
    static class Tag extends BaseEntity {
        /**
         * A String id, which sets idIsString in the request.
         */
        @TableId
        private String code;
    }

    static class UntabledQuery extends FlowStatusQueryParam<Untabled> {
    }

    static class PurchaseOrderQuery extends FlowStatusQueryParam<PurchaseOrder> {
    }

    static class TagQuery extends FlowStatusQueryParam<Tag> {
    }

    /**
     * Only its signature is used: prefill receives this method with an argument array that matches
     * it.
     */
    void find(String name, FlowStatusQueryParam<?> query) {
    }

    /**
     * Every request the lookup receives, in order.
     */
    private final List<BusinessKeyQueryParam> asked = new ArrayList<>();

    private final WfStatusQueryPrefillService service = new WfStatusQueryPrefillService(param -> {
        asked.add(param);
        JsonResult<List<Object>> result = new JsonResult<>();
        result.setSuccess(true);
        result.setData(List.of(1L, 2L));
        return result;
    });

    private void prefill(FlowStatusQueryParam<?> query) throws Exception {
        Method find = getClass().getDeclaredMethod("find", String.class, FlowStatusQueryParam.class);
        // The query is the second argument, after a plain string, so the service has to find it
        // among the others.
        service.prefill("NORMAL", find, new Object[]{"name", query});
    }

    @Test
    void entityWithoutTableNameLeavesTheArgumentUntouched() throws Exception {
        UntabledQuery query = new UntabledQuery();
        prefill(query);
        assertTrue(asked.isEmpty());
        assertNull(query.getBizKeys());
        assertNull(query.getPkColumn());
    }

    @Test
    void logicalDeleteOnSuperclassAndUnderscorePkColumn() throws Exception {
        PurchaseOrderQuery query = new PurchaseOrderQuery();
        query.set_flowStatus(List.of("ACTIVE"));
        prefill(query);

        BusinessKeyQueryParam param = asked.get(0);
        assertEquals("purchase_order", param.getTable());
        assertEquals("orderId", param.getIdColumn());
        assertEquals(List.of("ACTIVE"), param.getFlowStatus());
        // deleted is declared on BaseEntity, so the logical-delete field is found on a superclass.
        assertTrue(param.getHasLogicDelete());
        assertFalse(param.getIdIsString());
        assertEquals(List.of(1L, 2L), query.getBizKeys());
        assertEquals("order_id", query.getPkColumn());
        assertEquals("purchase_order", query.getMainTable());
    }

    @Test
    void stringIdSetsIdIsString() throws Exception {
        prefill(new TagQuery());
        assertTrue(asked.get(0).getIdIsString());
    }

    @Test
    void failedLookupIsThrownAndSetsNoKeys() throws Exception {
        JsonResult<List<Object>> failed = new JsonResult<>();
        failed.setSuccess(false);
        failed.setMsg("down");
        Method find = getClass().getDeclaredMethod("find", String.class, FlowStatusQueryParam.class);
        PurchaseOrderQuery query = new PurchaseOrderQuery();
        // An unsuccessful result is thrown as a BizException with its msg before any column is set
        // on the query.
        BizException e = assertThrows(BizException.class,
                () -> new WfStatusQueryPrefillService(param -> failed).prefill("NORMAL", find, new Object[]{"name", query}));
        assertEquals("down", e.getMessage());
        assertNull(query.getPkColumn());
    }
}
