package org.callerix.system.workflow.feign.dto;

import lombok.Data;

/**
 * A process instance, running or ended, as the workflow server reports it.
 */
@Data
public class HistoricProcessInstanceDto {

    private String id;

    private String businessKey;

    /**
     * A {@code WfProcInstState} name.
     */
    private String state;

    private String deleteReason;
}
