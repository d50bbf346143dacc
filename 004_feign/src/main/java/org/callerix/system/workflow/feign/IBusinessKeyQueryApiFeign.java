/*
 * Declares a Feign client that posts a BusinessKeyQueryParam as the request body to system-service
 * and receives the matching records as a list inside a JsonResult.
 */
package org.callerix.system.workflow.feign;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.callerix.common.launch.entity.JsonResult;

/**
 * The contextId keeps this client's bean separate from the other clients that also target
 * system-service.
 */
@FeignClient(value = "system-service", contextId = "work-flow-business-key")
public interface IBusinessKeyQueryApiFeign {
    @RequestMapping(value = "/workflow/businessKey/query")
    public JsonResult<List<Object>> query(@RequestBody BusinessKeyQueryParam queryParam);
}
