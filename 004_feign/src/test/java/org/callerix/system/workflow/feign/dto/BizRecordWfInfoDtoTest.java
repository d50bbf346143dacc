/*
 * Tests how a to-do record chooses its permission: EDIT for a blank state, at the start node, or
 * for an ended instance whose reason is REVOKE; DEAL for an ended instance that was cancelled and
 * for an active one with reason REVOKE.
 */
package org.callerix.system.workflow.feign.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.callerix.system.workflow.embed.dict.WfPermission;
import org.junit.jupiter.api.Test;

class BizRecordWfInfoDtoTest {

    private static BizRecordWfInfoDto toDo(String state, Boolean isStartNode, String deleteReason) {
        BizRecordWfInfoDto dto = new BizRecordWfInfoDto();
        dto.setState(state);
        dto.setIsStartNode(isStartNode);
        dto.setDeleteReason(deleteReason);
        return dto;
    }

    @Test
    void permission() {
        assertEquals(WfPermission.EDIT, toDo(" ", null, null).getPermission());
        assertEquals(WfPermission.EDIT, toDo("ACTIVE", true, null).getPermission());
        assertEquals(WfPermission.EDIT, toDo("END", false, "REVOKE").getPermission());
        assertEquals(WfPermission.DEAL, toDo("END", false, "CANCELLED").getPermission());
        assertEquals(WfPermission.DEAL, toDo("ACTIVE", false, "REVOKE").getPermission());
    }
}
