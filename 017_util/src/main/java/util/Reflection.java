package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reflection helper.
 */
public class Reflection {

    /**
     * Get all fields except by a selection of field modifier from an object.
     * 
     * @param o
     *            the object
     * @param modifier
     *            the modifier
     * @return the fields
     */
    public static Object[] getFieldsNot(Object o, int modifier) {

        Class c = o.getClass();
        // Only fields declared by the runtime class itself are searched, not inherited ones.
        Field[] fields = c.getDeclaredFields();

        ArrayList result = new ArrayList();

        for (int i = 0; i < fields.length; ++i) {

            Field f = fields[i];
            // Access is opened on every field, excluded ones too.
            f.setAccessible(true);

            int m = f.getModifiers();

            // A field is kept only if it carries none of the given modifier bits, so 0 keeps all
            // fields.
            if ((modifier & m) == 0) {
                result.add(f);
            }
        }

        return result.toArray();
    }

    /**
     * Gets the field.
     * 
     * @param o
     *            the o
     * @param name
     *            the name
     * @param type
     *            the type
     * @param excl_modifier
     *            the excl_modifier
     * @return the field
     */
    public static Field getField(Object o, String name, Class type, int excl_modifier) {

        Object fields[] = getFieldsNot(o, excl_modifier);

        // The first match wins. If name and type are both null, nothing matches and null is
        // returned. The type must be equal, not just assignable.
        for (int i = 0; i < ArrayUtils.length(fields); ++i) {
            Field field = (Field) fields[i];
            if (name == null && type != null) {
                if (field.getType().equals(type)) {
                    return field;
                }
            } else if (type == null && name != null) {
                if (field.getName().equals(name)) {
                    return field;
                }
            } else if (name != null && type != null) {
                if (field.getName().equals(name) && field.getType().equals(type)) {
                    return field;
                }
            }
        }

        return null;
    }

    /**
     * Gets the field value.
     * 
     * @param o
     *            the o
     * @param name
     *            the name
     * @param type
     *            the type
     * @param excl_modifier
     *            the excl_modifier
     * @return the field value
     */
    public static Object getFieldValue(Object o, String name, Class type, int excl_modifier) {

        Field f = getField(o, name, type, excl_modifier);

        if (f != null) {
            return getFieldValue(o, f);
        }

        return null;
    }

    /**
     * Gets the field value.
     * 
     * @param o
     *            the o
     * @param f
     *            the f
     * @return the field value
     */
    public static Object getFieldValue(Object o, Field f) {

        Object fieldValue = null;

        // A null result means either a null field value or an access failure.
        try {
            fieldValue = f.get(o);

        } catch (IllegalAccessException e) {
        }

        return fieldValue;
    }

    /**
     * Sets a field value.
     * 
     * @param o
     *            the o
     * @param f
     *            the field
     * @param value
     *            the value
     */
    public static void setFieldValue(Object o, Field f, Object value) {

        try {

            // Values of the wrong type and access failures are silently ignored.
            f.set(o, value);

        } catch (IllegalArgumentException | IllegalAccessException e) {
        }
    }

    /**
     * Invokes a object's method.
     * 
     * @param o
     *            the object
     * @param method_name
     *            the method name
     * @return the object
     */
    public static Object invokeMethod(Object o, String method_name) {

        Method method = null;
        Class c = o.getClass();

        try {
            // Finds public no-argument methods, inherited ones included. The null parameter list
            // counts as empty.
            method = c.getMethod(method_name, null);
            if (method == null) {
                return null;
            }
            Object result = method.invoke(o, null);
            if (result == null) {
                return null;
            }
            return result;
        } catch (Exception e) {
            return null;
        }

    }
}
