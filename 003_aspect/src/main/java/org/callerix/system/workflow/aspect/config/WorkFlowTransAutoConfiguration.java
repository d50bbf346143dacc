/*
 * Registers the workflow aspect and its two services as Spring Boot auto-configured beans. The
 * prefill service needs a business-key feign client and the translation service a status feign
 * client, and both clients must be available as beans in the context.
 */
package org.callerix.system.workflow.aspect.config;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.callerix.system.workflow.aspect.FillWfProcInstStatAspect;
import org.callerix.system.workflow.aspect.service.WfStatusQueryPrefillService;
import org.callerix.system.workflow.aspect.service.WfStatusTransService;
import org.callerix.system.workflow.feign.IBusinessKeyQueryApiFeign;
import org.callerix.system.workflow.feign.WfStatusTransApiFeign;

@AutoConfiguration
public class WorkFlowTransAutoConfiguration {

    /**
     * The aspect receives both services from the context, so the two bean methods below supply it.
     */
    @Bean
    public FillWfProcInstStatAspect workFlowTransAspect(WfStatusQueryPrefillService queryPrefillService, WfStatusTransService wfStatusTransService) {
        return new FillWfProcInstStatAspect(queryPrefillService, wfStatusTransService);
    }

    @Bean
    public WfStatusQueryPrefillService wfStatusQueryPrefillService(IBusinessKeyQueryApiFeign iBusinessKeyQueryApiFeign) {
        return new WfStatusQueryPrefillService(iBusinessKeyQueryApiFeign);
    }

    @Bean
    public WfStatusTransService wfStatusTransService(WfStatusTransApiFeign wfStatusTransApiFeign) {
        return new WfStatusTransService(wfStatusTransApiFeign);
    }

}
