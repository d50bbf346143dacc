/*
 * Tests FillWfProcInstStatAspect through a Spring AOP proxy over methods marked @TransWfStat. The
 * aspect gets a prefill service whose lookup returns null and a translation service whose Feign
 * client throws on every call. Only its handling of failures is checked: a checked exception from
 * the target comes out wrapped in a plain RuntimeException, and a failing translation still lets
 * the target's result through unchanged.
 */
package org.callerix.system.workflow.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.callerix.system.workflow.aspect.service.WfStatusQueryPrefillService;
import org.callerix.system.workflow.aspect.service.WfStatusTransService;
import org.callerix.system.workflow.feign.WfStatusTransApiFeign;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

class FillWfProcInstStatAspectTest {

    public static class Records {
        /**
         * One map row keyed by id; the proxy must hand back this very list.
         */
        static final List<Map<String, Object>> ROWS = List.of(Map.of("id", 1L));

        @TransWfStat(bizKeyField = "id")
        public List<Map<String, Object>> list() {
            return ROWS;
        }

        @TransWfStat(bizKeyField = "id")
        public List<Map<String, Object>> broken() throws IOException {
            throw new IOException("disk");
        }
    }

    /**
     * The workflow server is down: every call fails.
     */
    static class DownWfStatusTransApiFeign implements WfStatusTransApiFeign {
        @Override
        public Map<String, BizRecordWfInfoDto> queryToDoBizWfInfos() {
            throw new IllegalStateException("system-service is down");
        }

        @Override
        public List<HistoricProcessInstanceDto> queryWfProcInsts(List<String> businessKeys) {
            throw new IllegalStateException("system-service is down");
        }

        @Override
        public Map<String, String> getProcessInstanceComments(List<String> instanceIds) {
            throw new IllegalStateException("system-service is down");
        }
    }

    private final Records records;

    /**
     * The aspect is added to a proxy factory by hand, so no Spring context starts; the advice runs
     * only on calls through the returned proxy.
     */
    FillWfProcInstStatAspectTest() {
        AspectJProxyFactory factory = new AspectJProxyFactory(new Records());
        factory.addAspect(new FillWfProcInstStatAspect(new WfStatusQueryPrefillService(param -> null),
                new WfStatusTransService(new DownWfStatusTransApiFeign())));
        records = factory.getProxy();
    }

    @Test
    void throwingTargetComesOutAsRuntimeException() {
        RuntimeException thrown = assertThrows(RuntimeException.class, records::broken);
        // The exact class, not a subclass of it.
        assertEquals(RuntimeException.class, thrown.getClass());
        assertEquals("disk", thrown.getCause().getMessage());
    }

    @Test
    void failingTranslationStillReturnsTheResult() {
        assertSame(Records.ROWS, records.list());
    }
}
