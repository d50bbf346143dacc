/*
 * Declares a second Feign client to system-service, under its own contextId, for workflow lookups:
 * to-do business records keyed to their workflow info, and historic process instances and comments
 * fetched for a list of instance ids.
 */
package org.callerix.system.workflow.feign;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;

/**
 * 状态
 */
@FeignClient(value = "system-service", contextId = "work-flow-trans")
public interface WfStatusTransApiFeign {
    /**
     * 查询待办业务相关工作流信息
     *
     * @return 待办的业务和工单一一对应的结果集合
     */
    @RequestMapping(value = "/workflow/status/trans")
    Map<String, BizRecordWfInfoDto> queryToDoBizWfInfos();

    /**
     * The instance ids go in the request body, and the matching historic instances come back as a
     * list.
     */
    @RequestMapping(value = "/workflow/query/procInsts")
    List<HistoricProcessInstanceDto> queryWfProcInsts(@RequestBody List<String> instanceIds);

    /**
     * Takes the same instance-id list as the body and returns the remote string-to-string map
     * unchanged.
     */
    @RequestMapping(value = "/workflow/query/procInstComments")
    Map<String, String> getProcessInstanceComments(@RequestBody List<String> instanceIds);
}
