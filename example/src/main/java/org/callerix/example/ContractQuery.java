package org.callerix.example;

import org.callerix.system.workflow.aspect.FlowStatusQueryParam;

/**
 * The query of the contract endpoints: _flowStatus and _dealStatus, which the aspect turns into
 * business keys.
 */
public class ContractQuery extends FlowStatusQueryParam<Contract> {
}
