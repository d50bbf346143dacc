/*
 * Declares a Feign client that reaches system-service by its service name; contextId keeps this
 * client's bean separate from other clients for the same service.
 */
package org.callerix.system.feign;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.callerix.system.entity.BaseUser;

/**
 * 调用 system-service 中用户接口的 Feign 客户端
 */
@FeignClient(value = "system-service",
contextId = "baseUser")
public interface BaseUserServiceFeign {


    /**
     * Sends GET /baseUser/findByUserName?username=... and maps the response body onto a BaseUser.
     */
    @GetMapping("/baseUser/findByUserName")
    BaseUser findByUserName(@RequestParam("username") String username);


}
