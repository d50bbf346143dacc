/*
 * Serves contract lists, pages, single contracts, contract maps and a user lookup. Each endpoint
 * names on @TransWfStat the field that holds its business key. The list, page and map endpoints
 * filter through the prefilled query's dataPermission. The workflow fields are then added to
 * whichever shape the endpoint returns: rows in a JsonResult, rows inside a page, map rows under a
 * plain map, or a single object.
 */
package org.callerix.example;

import com.github.yulichang.wrapper.MPJLambdaWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.callerix.common.launch.entity.JsonResult;
import org.callerix.common.mybatis.pojo.PageRequest;
import org.callerix.system.entity.BaseUser;
import org.callerix.system.feign.BaseUserServiceFeign;
import org.callerix.system.workflow.aspect.TransWfStat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The contract endpoints: the aspect prefills each ContractQuery with business keys and adds the
 * workflow fields to each result.
 */
@RestController
@AllArgsConstructor
public class ContractController {

    private final ContractMapper contractMapper;

    private final BaseUserServiceFeign baseUserServiceFeign;

    @TransWfStat(bizKeyField = "id")
    @PostMapping("/contracts/list")
    public JsonResult<List<Contract>> list(@RequestBody ContractQuery query) {
        return success(select(query));
    }

    @TransWfStat(bizKeyField = "id")
    @PostMapping("/contracts/page")
    public JsonResult<PageRequest<Contract>> page(@RequestBody ContractQuery query) {
        PageRequest<Contract> page = new PageRequest<>();
        page.setRows(select(query));
        return success(page);
    }

    @TransWfStat(bizKeyField = "id")
    @GetMapping("/contracts/{id}")
    public JsonResult<Contract> one(@PathVariable("id") Long id) {
        return success(contractMapper.selectById(id));
    }

    @TransWfStat(bizKeyField = "id")
    @PostMapping("/contracts/maps")
    public Map<String, Object> maps(@RequestBody ContractQuery query) {
        Map<String, Object> result = new HashMap<>();
        // The rows sit under a rows key of a plain map rather than in a JsonResult.
        result.put("rows", contractMapper.selectJoinMaps(permitted(query)));
        return result;
    }

    /**
     * Keyed on userId, so the user's id serves as the business key.
     */
    @TransWfStat(bizKeyField = "userId")
    @GetMapping("/users/{username}")
    public BaseUser user(@PathVariable("username") String username) {
        return baseUserServiceFeign.findByUserName(username);
    }

    private List<Contract> select(ContractQuery query) {
        // selectJoinList maps the selected columns back onto Contract.
        return contractMapper.selectJoinList(Contract.class, permitted(query));
    }

    /**
     * All columns of the contracts that the prefilled query lets through.
     */
    private static MPJLambdaWrapper<Contract> permitted(ContractQuery query) {
        // selectAll picks every Contract column before the permission clause is added.
        return query.dataPermission(new MPJLambdaWrapper<Contract>().selectAll(Contract.class));
    }

    private static <T> JsonResult<T> success(T data) {
        JsonResult<T> result = new JsonResult<>();
        result.setSuccess(true);
        result.setData(data);
        return result;
    }
}
