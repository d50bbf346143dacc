/*
 * Carries the criteria for a business-key lookup; Lombok generates accessors and a builder, so
 * callers set only the fields they need.
 */
package org.callerix.system.workflow.feign;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BusinessKeyQueryParam {
    private List<String> flowStatus;
    private String dealStatus;
    private String dataPermType;
    private String table;
    private String idColumn;
    private Boolean hasLogicDelete;
    private Boolean idIsString;
}
