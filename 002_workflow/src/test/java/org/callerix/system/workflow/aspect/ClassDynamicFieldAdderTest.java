/*
 * Tests how ClassDynamicFieldAdder attaches extra attributes to an object; generate() has to run
 * before instance(), and the result depends on the input. With no attributes the same object comes
 * back. A Map or a final class becomes a JSONObject that holds the object's properties plus the
 * given values. Any other class becomes an instance of a generated subclass, with its properties
 * copied and the new fields set.
 */
package org.callerix.system.workflow.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alibaba.fastjson2.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.junit.jupiter.api.Test;

class ClassDynamicFieldAdderTest {

    /**
     * The single extra attribute, mapped from its name to the canonical name of its type.
     */
    private static final Map<String, String> ATTRS = Map.of("_flowStatus", String.class.getCanonicalName());

    @Data
    public static class Plain {
        private String name;
    }

    /**
     * Final, so no subclass can be generated; its one property comes only from a getter.
     */
    public static final class Final {
        public String getName() {
            return "final";
        }
    }

    private static Object instance(Class<?> type, Map<String, String> attrs, Object obj) throws Exception {
        ClassDynamicFieldAdder adder = new ClassDynamicFieldAdder(type, attrs);
        adder.generate();
        return adder.instance(obj, Map.of("_flowStatus", "ACTIVE"));
    }

    @Test
    void noAttributesGiveTheSameObject() throws Exception {
        Plain plain = new Plain();
        assertSame(plain, instance(Plain.class, Map.of(), plain));
    }

    @Test
    void mapAndFinalClassGiveJsonObjectsWhereTheGivenValuesWin() throws Exception {
        // The row already holds _flowStatus OLD, so the assertions below show that the given
        // ACTIVE overwrites it.
        Map<String, Object> row = new HashMap<>(Map.of("name", "map", "_flowStatus", "OLD"));
        JSONObject fromMap = assertInstanceOf(JSONObject.class, instance(HashMap.class, ATTRS, row));
        assertEquals("map", fromMap.getString("name"));
        assertEquals("ACTIVE", fromMap.getString("_flowStatus"));

        JSONObject fromFinal = assertInstanceOf(JSONObject.class, instance(Final.class, ATTRS, new Final()));
        assertEquals("final", fromFinal.getString("name"));
        assertEquals("ACTIVE", fromFinal.getString("_flowStatus"));
    }

    @Test
    void plainClassGivesSubclassWithFieldsAndCopiedProperties() throws Exception {
        Plain plain = new Plain();
        plain.setName("plain");
        Object generated = instance(Plain.class, ATTRS, plain);
        assertInstanceOf(Plain.class, generated);
        // A different class, so a subclass was generated and the input was not returned.
        assertNotEquals(Plain.class, generated.getClass());
        JSONObject json = JSONObject.from(generated);
        assertEquals("plain", json.getString("name"));
        assertEquals("ACTIVE", json.getString("_flowStatus"));
    }
}
