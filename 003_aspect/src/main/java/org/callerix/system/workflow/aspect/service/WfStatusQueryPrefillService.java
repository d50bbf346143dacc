/*
 * Fills a query parameter object with the business keys of records whose workflow matches the
 * requested statuses. It takes the first method parameter whose type is a FlowStatusQueryParam and
 * reads the entity class from that object's generic superclass. The MyBatis-Plus table and id
 * annotations then give the table, the id column and whether a logical delete column exists. Those
 * facts and the requested statuses go to one remote lookup. The returned keys, the snake_case id
 * column and the table name are written back onto the parameter for the target query to use.
 */
package org.callerix.system.workflow.aspect.service;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.callerix.common.core.enums.HideColumns;
import org.callerix.common.core.exception.BizException;
import org.callerix.common.launch.entity.JsonResult;
import org.callerix.system.workflow.aspect.FlowStatusQueryParam;
import org.callerix.system.workflow.feign.BusinessKeyQueryParam;
import org.callerix.system.workflow.feign.IBusinessKeyQueryApiFeign;

@AllArgsConstructor
@Slf4j
public class WfStatusQueryPrefillService {

    private IBusinessKeyQueryApiFeign iBusinessKeyQueryApiFeign;

    /**
     * args must line up index for index with the method's parameters, as the join point supplies
     * them.
     */
    public void prefill(String dataPermType, Method method, Object[] args) {

        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {

            Parameter param = parameters[i];

            boolean isFlowStatusQuery = FlowStatusQueryParam.class.isAssignableFrom(param.getType());
            if (!isFlowStatusQuery) {
                continue;
            }

            // 查询业务主键的参数
            FlowStatusQueryParam<?> queryParam  = (FlowStatusQueryParam<?>) args[i];
            List<String>            flowStatus  = queryParam.get_flowStatus();
            String                  dealStatus  = queryParam.get_dealStatus();
            // The runtime class must directly extend a parameterized type whose first type
            // argument is the entity class; otherwise these casts throw.
            ParameterizedType       pType       = (ParameterizedType) queryParam.getClass().getGenericSuperclass();
            Type                    type        = pType.getActualTypeArguments()[0];
            Class<?>                entityClass = (Class<?>) type;

            TableName tableName = entityClass.getAnnotation(TableName.class);
            // Entities without TableName get no lookup, and the parameter is left unfilled.
            if (null != tableName) {
                String entityTable = tableName.value();
                Field[] fields = entityClass.getDeclaredFields();
                String  idColName  = null;
                boolean idColIsString = false;
                boolean hasLogicDelete = false;
                for (Field field : fields) {
                    // The first field carrying TableId becomes the id and later ones are ignored.
                    // The delete-column check still runs on every field.
                    if (null == idColName) {
                        TableId tableId = field.getAnnotation(TableId.class);
                        if (null != tableId) {
                            idColName = field.getName();
                            if(String.class.isAssignableFrom(field.getType())){
                                idColIsString = true;
                            }
                        }
                    }
                    if (field.getName().equals(HideColumns.DELETED.getColumnName())) {
                        hasLogicDelete = true;
                    }
                }

                // Only the immediate superclass is searched, so a deleted field declared higher up
                // the hierarchy is not seen.
                if(!hasLogicDelete){
                    Field[] superFields = entityClass.getSuperclass().getDeclaredFields();
                    for (Field field : superFields) {
                        if (field.getName().equals(HideColumns.DELETED.getColumnName())) {
                            hasLogicDelete = true;
                            break;
                        }
                    }
                }

                // Without an id field no lookup is made, and the parameter keeps its incoming
                // values.
                if (null != idColName) {
                    // 可以开始做工作流状态查询了
                    JsonResult<List<Object>> query = iBusinessKeyQueryApiFeign.query(BusinessKeyQueryParam.builder().flowStatus(flowStatus)
                            .dataPermType(dataPermType)
                            .idColumn(idColName)
                            .table(entityTable)
                            .hasLogicDelete(hasLogicDelete)
                            .idIsString(idColIsString)
                            .dealStatus(dealStatus)
                            .build());
                    // A failed lookup is logged and thrown, so the status filter is never dropped.
                    if (!query.getSuccess()) {
                        log.error("查询业务主键失败: {}", query.getMsg());
                        throw new BizException(query.getMsg(), null);
                    }
                    List<Object> bizKeys = query.getData();
                    queryParam.setBizKeys(bizKeys);
                    // The id field name becomes the column name used in SQL, e.g. userId becomes
                    // user_id.
                    queryParam.setPkColumn(StrUtil.toUnderlineCase(idColName));
                    queryParam.setMainTable(entityTable);
                }
            }
            // Only the first matching parameter is processed, whether or not it was filled.
            break;
        }
    }
}
