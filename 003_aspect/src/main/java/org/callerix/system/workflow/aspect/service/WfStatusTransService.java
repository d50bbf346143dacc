/*
 * Adds four workflow fields to each record of a query result, keyed by the record's business key:
 * status text, permission, last operation type and process instance id. trans fetches the to-do
 * map once, finds the record list inside the result's shape, and passes it to processMapList for
 * map rows or processObjectList for bean rows. Both methods set defaults on every record, look up
 * process instances for all keys in one call and their comments in another, then overwrite the
 * defaults for records that have an instance. Map rows change in place; bean rows are replaced by
 * objects built through ClassDynamicFieldAdder.
 */
package org.callerix.system.workflow.aspect.service;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.callerix.common.core.exception.BizException;
import org.callerix.common.launch.entity.JsonResult;
import org.callerix.common.mybatis.base.BaseEntity;
import org.callerix.common.mybatis.pojo.PageRequest;
import org.callerix.system.workflow.aspect.ClassDynamicFieldAdder;
import org.callerix.system.workflow.embed.dict.WfPermission;
import org.callerix.system.workflow.embed.dict.WfProcInstState;
import org.callerix.system.workflow.feign.WfStatusTransApiFeign;
import org.callerix.system.workflow.feign.dto.BizRecordWfInfoDto;
import org.callerix.system.workflow.feign.dto.HistoricProcessInstanceDto;

@Slf4j
@AllArgsConstructor
public class WfStatusTransService {

    private final WfStatusTransApiFeign wfStatusTransApiFeign;

    /**
     * These names serve both as the keys put into map rows and as the field names added to bean
     * rows, so both paths expose the same attributes.
     */
    private static final String ATTR_FLOW_STATUS          = "_flowStatus";
    private static final String ATTR_FLOW_PERM            = "_flowPermission";
    private static final String ATTR_FLOW_LASTOPERATOR_TYPE = "_flowOpType";
    private static final String ATTR_FLOW_PRO_INS_ID = "_flowProcessInstanceId";


    public Object trans(String bizKey, Object data) {
        // Fetched once per call and shared by every record, so each permission check is a map
        // lookup.
        Map<String, BizRecordWfInfoDto> toDoBizKeys = wfStatusTransApiFeign.queryToDoBizWfInfos();
        // Map results are searched under both rows and data, and both are handled if present. data
        // may hold a single row or a list; any other value there is ignored.
        if (data instanceof Map map) {
            if (map.containsKey("rows")) {
                List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("rows");
                if (CollUtil.isNotEmpty(rows)) {
                    processMapList(rows, bizKey, toDoBizKeys);
                }
            }
            if (map.containsKey("data")) {
                Object dataPart = map.get("data");
                if (dataPart instanceof Map row) {
                    processMapList(Collections.singletonList(row), bizKey, toDoBizKeys);
                }
                if (dataPart instanceof List rows) {
                    if (CollUtil.isNotEmpty(rows)) {
                        processMapList(rows, bizKey, toDoBizKeys);
                    }
                }
            }
        }

        // For a JsonResult the payload decides the path: a PageRequest gets its rows replaced, a
        // list is swapped for a new list, and a single BaseEntity is run as a one-element list and
        // unwrapped again.
        if (data instanceof JsonResult jsonResult) {
            Object resultData = jsonResult.getData();
            if (resultData instanceof PageRequest pr) {
                if (CollUtil.isNotEmpty(pr.getRows())) {
                    List newRows = processObjectList(pr.getRows(), bizKey, toDoBizKeys);
                    pr.setRows(newRows);
                }
            }
            if (resultData instanceof List list) {
                if (CollUtil.isNotEmpty(list)) {
                    List newList = processObjectList(list, bizKey, toDoBizKeys);
                    jsonResult.setData(newList);
                }
            }
            if (resultData instanceof BaseEntity) {
                try {
                    List list = processObjectList(Collections.singletonList(resultData), bizKey, toDoBizKeys);
                    jsonResult.setData(list.get(0));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw new BizException(e.getMessage(), e);
                }
            }
        }

        // A bare list is classified by its first element. Maps are filled in place; anything else
        // is rebuilt and copied back into the same list, so a caller holding that list sees the
        // new objects.
        if (data instanceof List list) {
            if (CollUtil.isNotEmpty(list)) {
                Object first = list.get(0);
                if (first instanceof Map) {
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) list;
                    if (CollUtil.isNotEmpty(rows)) {
                        processMapList(rows, bizKey, toDoBizKeys);
                    }
                } else {
                    if (CollUtil.isNotEmpty(list)) {
                        List newList = processObjectList(list, bizKey, toDoBizKeys);
                        list.clear();
                        list.addAll(newList);
                    }
                }
            }
        }
        return data;
    }


    /**
     * Rows are indexed by the string form of the business key. If two rows share a key, e.g. "7"
     * and "7", only the later row receives the instance values and the earlier one keeps the
     * defaults.
     */
    private void processMapList(List<Map<String, Object>> rows, String bizKey, Map<String, BizRecordWfInfoDto> toDoBizKeys) {
        List<String>                    bizKeyVals = new ArrayList<>();
        Map<String, Map<String, Object>> rowMap    = new HashMap<>();
        for (Map<String, Object> row : rows) {
            Object val = row.get(bizKey);
            String valStr = val.toString();
            // Defaults are written first, so rows without a process instance still carry all four
            // attributes, with permission taken from the to-do map alone.
            row.put(ATTR_FLOW_STATUS, "");
            row.put(ATTR_FLOW_PRO_INS_ID, "");
            row.put(ATTR_FLOW_PERM, getWfPermission(toDoBizKeys,valStr, null));
            row.put(ATTR_FLOW_LASTOPERATOR_TYPE, "");
            bizKeyVals.add(valStr);
            rowMap.put(valStr, row);
        }
        List<HistoricProcessInstanceDto> list     = wfStatusTransApiFeign.queryWfProcInsts(bizKeyVals);
        if (CollUtil.isNotEmpty(list)) {
            // Comments are fetched once for all instance ids and parsed as JSON, and only
            // OPERATE_TYPE is read. Without a comment, the empty default operation type stays.
            Map<String, String> instanceComments = wfStatusTransApiFeign.getProcessInstanceComments(list.stream().map(HistoricProcessInstanceDto::getId).collect(Collectors.toList()));
            for (HistoricProcessInstanceDto inst : list) {
                if (rowMap.containsKey(inst.getBusinessKey())) {
                    if (instanceComments != null && instanceComments.containsKey(inst.getId())) {
                        JSONObject commentObject = JSONObject.parseObject(instanceComments.get(inst.getId()));
                        rowMap.get(inst.getBusinessKey()).put(ATTR_FLOW_LASTOPERATOR_TYPE, commentObject.getString("OPERATE_TYPE"));
                    }
                    String text = getStatText(inst);
                    rowMap.get(inst.getBusinessKey()).put(ATTR_FLOW_STATUS, text);
                    rowMap.get(inst.getBusinessKey()).put(ATTR_FLOW_PERM, getWfPermission(toDoBizKeys, inst.getBusinessKey(), inst));
                    rowMap.get(inst.getBusinessKey()).put(ATTR_FLOW_PRO_INS_ID, inst.getId());
                }
            }
        }
    }

    /**
     * Every element is rebuilt with a generator made for the first element's class. Records are
     * keyed in a LinkedHashMap, so output keeps input order, but records sharing a key collapse
     * into one entry, the last one, at the first one's position. Any failure becomes a
     * BizException.
     */
    private List processObjectList(List listData, String bizKey, Map<String, BizRecordWfInfoDto> toDoBizKeys) {
        try {
            Class<?>           baseClass = listData.get(0).getClass();
            ClassDynamicFieldAdder generator = classGenerator(baseClass);
            List<String>       bizKeyVals = new ArrayList<>();
            Map<String, Object> rowMap    = new LinkedHashMap<>();
            for (Object obj : listData) {
                // The object is turned into JSON only to read the business key by name, so bizKey
                // acts as a JSON property name here.
                JSONObject jsonObject = JSONObject.from(obj);
                Object val = jsonObject.get(bizKey);
                String valStr = val.toString();
                bizKeyVals.add(valStr);
                Map<String, Object> fieldValueMap = new HashMap<>();
                fieldValueMap.put(ATTR_FLOW_STATUS, "");
                fieldValueMap.put(ATTR_FLOW_PRO_INS_ID, "");
                fieldValueMap.put(ATTR_FLOW_PERM, getWfPermission(toDoBizKeys,valStr, null));
                fieldValueMap.put(ATTR_FLOW_LASTOPERATOR_TYPE, "");

                // Each record is rebuilt once with the defaults. Records with a process instance
                // are rebuilt again below, starting from this first rebuilt object.
                Object newObj = generator.instance(obj, fieldValueMap);
                rowMap.put(valStr, newObj);
            }
            List<HistoricProcessInstanceDto> list       = wfStatusTransApiFeign.queryWfProcInsts(bizKeyVals);
            if (CollUtil.isNotEmpty(list)) {
                Map<String, String> instanceComments = wfStatusTransApiFeign.getProcessInstanceComments(list.stream().map(HistoricProcessInstanceDto::getId).collect(Collectors.toList()));
                for (HistoricProcessInstanceDto inst : list) {
                    if (rowMap.containsKey(inst.getBusinessKey())) {
                        String  stat        = getStatText(inst);
                        Object  srcObj      = rowMap.get(inst.getBusinessKey());
                        Map<String, Object> fieldValueMap = new HashMap<>();
                        fieldValueMap.put(ATTR_FLOW_STATUS, stat);
                        fieldValueMap.put(ATTR_FLOW_PRO_INS_ID, inst.getId());
                        fieldValueMap.put(ATTR_FLOW_PERM, getWfPermission(toDoBizKeys,inst.getBusinessKey(), inst));
                        if (instanceComments != null && instanceComments.containsKey(inst.getId())) {
                            JSONObject commentObject = JSONObject.parseObject(instanceComments.get(inst.getId()));
                            fieldValueMap.put(ATTR_FLOW_LASTOPERATOR_TYPE, commentObject.getString("OPERATE_TYPE"));
                        }
                        Object newObj = generator.instance(srcObj, fieldValueMap);
                        rowMap.put(inst.getBusinessKey(), newObj);
                    }
                }
            }
            return new ArrayList<>(rowMap.values());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BizException(e.getMessage(), e);
        }
    }

    /**
     * An entry in the to-do map wins. Otherwise a record with no instance, or whose instance's
     * delete reason is REVOKE, gets EDIT, and any other instance gives VIEW. For example, key "42"
     * absent from the to-do map with a REVOKE deleteReason yields EDIT.
     */
    private String getWfPermission(Map<String, BizRecordWfInfoDto> toDoBizKeys, String valStr, HistoricProcessInstanceDto procInst) {
        if(toDoBizKeys.containsKey(valStr)){
            return toDoBizKeys.get(valStr).getPermission().name();
        }
        if(null != procInst){
            if(WfProcInstState.REVOKE.name().equals(procInst.getDeleteReason())){
                return WfPermission.EDIT.name();
            } else {
                return WfPermission.VIEW.name();
            }
        } else {
            return WfPermission.EDIT.name();
        }
    }

    /**
     * The instance state must be a WfProcInstState constant name, or valueOf throws. The four
     * listed states return the state name itself. An externally terminated instance reports its
     * delete reason instead, so a deleteReason of REVOKE shows as REVOKE; other constants give an
     * empty string.
     */
    public String getStatText(HistoricProcessInstanceDto inst) {
        WfProcInstState stat = WfProcInstState.valueOf(inst.getState());
        switch (stat) {
            case ACTIVE:
            case SUSPENDED:
            case COMPLETED:
            case INTERNALLY_TERMINATED:
                return inst.getState();
            case EXTERNALLY_TERMINATED:
                return inst.getDeleteReason();
            default:
                return "";
        }
    }

    /**
     * Declares the four attributes as String fields for one class, and calls generate here before
     * any instance call is made on the generator.
     */
    private ClassDynamicFieldAdder classGenerator(Class<?> baseClass) throws Exception {
        Map<String, String>    fieldMap  = new HashMap<>();
        fieldMap.put(ATTR_FLOW_STATUS, String.class.getCanonicalName());
        fieldMap.put(ATTR_FLOW_PERM, String.class.getCanonicalName());
        fieldMap.put(ATTR_FLOW_LASTOPERATOR_TYPE, String.class.getCanonicalName());
        fieldMap.put(ATTR_FLOW_PRO_INS_ID, String.class.getCanonicalName());

        ClassDynamicFieldAdder generator = new ClassDynamicFieldAdder(baseClass, fieldMap);
        generator.generate();
        return generator;
    }
}
