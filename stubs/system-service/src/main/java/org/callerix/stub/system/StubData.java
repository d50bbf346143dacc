package org.callerix.stub.system;

import java.util.List;
import java.util.Map;

import org.callerix.system.entity.BaseUser;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;

/**
 * Stand-in for system-service: the content of its data file. The comments of an instance are in
 * the order they were made.
 */
public record StubData(List<BaseUser> users,
                       List<HistoricProcessInstanceDto> procInsts,
                       List<BizRecordWfInfoDto> todos,
                       Map<String, List<Map<String, Object>>> comments) {
}
