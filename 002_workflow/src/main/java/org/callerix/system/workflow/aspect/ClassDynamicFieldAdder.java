/*
 * Adds extra named fields to objects of a given class at runtime. generate() must run first: it
 * picks a strategy and, for a class that is neither final nor a Map, builds a Javassist subclass
 * with one field, getter and setter per dynamicAttrs entry. instance() then copies a source object
 * into that subclass and sets the supplied values; for Map and final classes it instead returns a
 * JSON object with the source's properties merged with the values. classType and dynamicClass
 * carry generate()'s result into every later instance() call.
 */
package org.callerix.system.workflow.aspect;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson2.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.ibatis.javassist.ClassPool;
import org.apache.ibatis.javassist.CtClass;
import org.apache.ibatis.javassist.CtField;
import org.apache.ibatis.javassist.CtMethod;
import org.apache.ibatis.javassist.CtNewMethod;
import org.apache.ibatis.javassist.Modifier;
import org.springframework.beans.BeanUtils;
import org.callerix.common.core.util.ShortId;
import org.callerix.system.workflow.core.enums.ClassType;

public class ClassDynamicFieldAdder {
    private final Class<?> superClass;
    /**
     * Maps field name to a fully qualified type name resolved by ClassPool.get; its keys also
     * decide which fieldValues entries instance() writes on the subclass path.
     */
    private final Map<String, String> dynamicAttrs;
    private Class<?> dynamicClass;
    private ClassType classType;

    public ClassDynamicFieldAdder(Class<?> clazz, Map<String, String> dynamicAttrs) {
        this.superClass = clazz;
        this.dynamicAttrs = dynamicAttrs;
    }

    /**
     * Before generate() has run, classType is null, so neither early return matches and
     * dynamicClass is null; generate() must be called first. Keys in fieldValues that are absent
     * from dynamicAttrs are ignored on the subclass path but kept on the JSON path.
     */
    public Object instance(Object obj, Map<String, Object> fieldValues) throws Exception {
        if (classType == ClassType.NONE || CollUtil.isEmpty(fieldValues)) return obj;
        if (classType == ClassType.MAP || classType == ClassType.FINAL_CLASS) {
            JSONObject jsonObject = JSONObject.from(obj);
            jsonObject.putAll(fieldValues);
            return jsonObject;
        }
        Object instance = dynamicClass.getDeclaredConstructor().newInstance();
        // Copying shared properties before the loop means the dynamic values set afterwards are
        // not overwritten.
        BeanUtils.copyProperties(obj, instance);
        for (String fieldName : dynamicAttrs.keySet()) {
            if (fieldValues.containsKey(fieldName)) {
                Field field = dynamicClass.getDeclaredField(fieldName);
                // setAccessible lets the reflective set work whatever access the generated field
                // has.
                field.setAccessible(true);
                field.set(instance, fieldValues.get(fieldName));
            }
        }
        return instance;
    }

    // 为非 final 类生成带动态字段的子类；Map 与 final 类改用 JSON 对象承载动态字段
    public void generate() throws Exception {
        if (CollUtil.isEmpty(dynamicAttrs)) {
            dynamicClass = superClass;
            classType = ClassType.NONE;
            return;
        }
        if (Map.class.isAssignableFrom(superClass)) {
            classType = ClassType.MAP;
            return;
        }
        boolean isFinal = Modifier.isFinal(superClass.getModifiers());
        if (isFinal) {
            classType = ClassType.FINAL_CLASS;
        } else {
            ClassPool pool = ClassPool.getDefault();
            // A fresh id per call gives each generated class its own name, so repeated generate()
            // calls don't try to define the same class name twice in one class loader.
            String id = ShortId.getId();
            CtClass ctClass = pool.makeClass(ClassDynamicFieldAdder.class.getName() + id);
            ctClass.setSuperclass(pool.get(superClass.getName()));
            for (Map.Entry<String, String> entry : dynamicAttrs.entrySet()) {
                String name = entry.getKey();
                String type = entry.getValue();
                CtField field = new CtField(pool.get(type), name, ctClass);
                CtMethod ctGetterMethod = CtNewMethod.getter(getterName(name), field);
                CtMethod ctSetterMethod = CtNewMethod.setter(setterName(name), field);
                ctClass.addField(field);
                ctClass.addMethod(ctGetterMethod);
                ctClass.addMethod(ctSetterMethod);
            }
            // Defines the class in this class's loader, so superClass must be visible from that
            // loader.
            dynamicClass = ctClass.toClass(ClassDynamicFieldAdder.class.getClassLoader(), ClassDynamicFieldAdder.class.getProtectionDomain());
            classType = ClassType.CLASS;
        }
    }

    private String getterName(String name) {
        // Names starting with an underscore keep their case: _flowStatus gives get_flowStatus,
        // while dealStatus gives getDealStatus.
        if (name.startsWith("_")) return "get" + name;
        return "get" + StrUtil.upperFirst(name);
    }

    private String setterName(String name) {
        // Same rule as getterName, so each field's getter and setter names match.
        if (name.startsWith("_")) return "set" + name;
        return "set" + StrUtil.upperFirst(name);
    }

}
