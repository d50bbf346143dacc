package org.callerix.stub.system;

import cn.hutool.core.collection.CollUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.callerix.common.launch.entity.JsonResult;
import org.callerix.system.entity.BaseUser;
import org.callerix.system.workflow.embed.dict.WfDealStatus;
import org.callerix.system.workflow.feign.BusinessKeyQueryParam;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for system-service: the endpoints that BaseUserServiceFeign, IBusinessKeyQueryApiFeign
 * and WfStatusTransApiFeign call, answered from the data file read at start.
 */
@RestController
public class SystemServiceController {

    private final ObjectMapper objectMapper;

    private final StubData data;

    public SystemServiceController(ObjectMapper objectMapper, @Value("${stub.data}") Resource dataFile) throws IOException {
        this.objectMapper = objectMapper;
        try (InputStream in = dataFile.getInputStream()) {
            this.data = objectMapper.readValue(in, StubData.class);
        }
    }

    @RequestMapping("/baseUser/findByUserName")
    public BaseUser findByUserName(@RequestParam("username") String username) {
        return data.users().stream().filter(u -> username.equals(u.getUsername())).findFirst().orElse(null);
    }

    /**
     * Business keys of the instances whose state is in flowStatus (when given) and that have a
     * to-do (NOT_DEAL) or none (DEAL).
     */
    @RequestMapping("/workflow/businessKey/query")
    public JsonResult<List<Object>> query(@RequestBody BusinessKeyQueryParam param) {
        Set<String> toDoKeys = data.todos().stream().map(BizRecordWfInfoDto::getBusinessKey).collect(Collectors.toSet());
        List<Object> keys = data.procInsts().stream()
                .filter(p -> CollUtil.isEmpty(param.getFlowStatus()) || param.getFlowStatus().contains(p.getState()))
                .map(HistoricProcessInstanceDto::getBusinessKey)
                .filter(k -> !WfDealStatus.NOT_DEAL.name().equals(param.getDealStatus()) || toDoKeys.contains(k))
                .filter(k -> !WfDealStatus.DEAL.name().equals(param.getDealStatus()) || !toDoKeys.contains(k))
                .distinct()
                .map(k -> Boolean.TRUE.equals(param.getIdIsString()) ? k : (Object) Long.valueOf(k))
                .collect(Collectors.toList());
        JsonResult<List<Object>> result = new JsonResult<>();
        result.setSuccess(true);
        result.setData(keys);
        return result;
    }

    @RequestMapping("/workflow/status/trans")
    public Map<String, BizRecordWfInfoDto> queryToDoBizWfInfos() {
        return data.todos().stream().collect(Collectors.toMap(BizRecordWfInfoDto::getBusinessKey, t -> t, (a, b) -> b, LinkedHashMap::new));
    }

    @RequestMapping("/workflow/query/procInsts")
    public List<HistoricProcessInstanceDto> queryWfProcInsts(@RequestBody List<String> businessKeys) {
        return data.procInsts().stream().filter(p -> businessKeys.contains(p.getBusinessKey())).collect(Collectors.toList());
    }

    /**
     * Instance id to the JSON text of its last comment.
     */
    @RequestMapping("/workflow/query/procInstComments")
    public Map<String, String> getProcessInstanceComments(@RequestBody List<String> instanceIds) throws IOException {
        Map<String, String> lastComments = new LinkedHashMap<>();
        for (String id : instanceIds) {
            List<Map<String, Object>> comments = data.comments().get(id);
            if (CollUtil.isNotEmpty(comments)) {
                lastComments.put(id, objectMapper.writeValueAsString(CollUtil.getLast(comments)));
            }
        }
        return lastComments;
    }
}
