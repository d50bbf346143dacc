package org.callerix.common.mybatis.pojo;

import java.util.List;

import lombok.Data;

/**
 * A page of query results.
 */
@Data
public class PageRequest<T> {

    private List<T> rows;
}
