/*
 * Tests FlowStatusQueryParam. noCondition() is true only when the _flowStatus list and the
 * _dealStatus text are both empty or blank. dataPermission() adds a where clause to a join
 * wrapper, read here as SQL with numbered parameters. The signed-in user comes from the Spring
 * security context, which is cleared after each test.
 */
package org.callerix.system.workflow.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.yulichang.wrapper.MPJLambdaWrapper;

import java.util.List;

import org.callerix.common.mybatis.base.BaseEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

class FlowStatusQueryParamTest {

    static class Record extends BaseEntity {
    }

    static class RecordQuery extends FlowStatusQueryParam<Record> {
    }

    private static RecordQuery query(List<String> flowStatus, String dealStatus, List<?> bizKeys) {
        RecordQuery query = new RecordQuery();
        query.set_flowStatus(flowStatus);
        query.set_dealStatus(dealStatus);
        query.setBizKeys(bizKeys);
        // Set here by hand, as the prefill service would set it; the SQL qualifies it with the
        // wrapper alias t.
        query.setPkColumn("record_id");
        return query;
    }

    private static String sql(RecordQuery query) {
        return query.dataPermission(new MPJLambdaWrapper<>()).getSqlSegment();
    }

    @AfterEach
    void signOut() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void noCondition() {
        assertTrue(query(null, " ", null).noCondition());
        assertTrue(query(List.of(), null, null).noCondition());
        assertFalse(query(List.of("ACTIVE"), null, null).noCondition());
        assertFalse(query(null, "DEAL", null).noCondition());
    }

    @Test
    void dataPermissionSql() {
        // The authenticated name "7" is what SecurityUtil parses as login user id 7.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("7", null, List.of()));

        // With no filter, a row passes if its key is among the keys or user 7 created it: keys 1
        // and 2 take parameters 1 and 2, and the user id takes parameter 3.
        MPJLambdaWrapper<Record> both = query(null, null, List.of(1L, 2L)).dataPermission(new MPJLambdaWrapper<>());
        assertEquals("((t.record_id IN (#{ew.paramNameValuePairs.MPGENVAL1},#{ew.paramNameValuePairs.MPGENVAL2}) OR t.create_by = #{ew.paramNameValuePairs.MPGENVAL3}))", both.getSqlSegment());
        assertEquals(7L, both.getParamNameValuePairs().get("MPGENVAL3"));

        // With a status filter only the key match remains; with an empty key list and no filter
        // only the owner match remains.
        assertEquals("((t.record_id IN (#{ew.paramNameValuePairs.MPGENVAL1})))", sql(query(List.of("ACTIVE"), null, List.of(1L))));
        assertEquals("((t.create_by = #{ew.paramNameValuePairs.MPGENVAL1}))", sql(query(null, null, List.of())));
    }
}
