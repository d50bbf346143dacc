/*
 * MyBatis-Plus join mapper for contract rows, picked up by the application's mapper scan.
 */
package org.callerix.example;

import com.github.yulichang.base.MPJBaseMapper;

public interface ContractMapper extends MPJBaseMapper<Contract> {
}
