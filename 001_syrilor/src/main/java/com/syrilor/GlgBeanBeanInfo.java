/*
 * Describes GlgBean to JavaBeans introspection: the bean class is resolved once when this class
 * loads, and each instance hands it to the inherited used_beanClass field.
 */
package com.syrilor;

public class GlgBeanBeanInfo extends GlgGenericBeanInfo
{
    static Class beanClassCache;

    private static final Class beanClass = (beanClassCache == null)
        ? (beanClassCache = loadClass("com.syrilor.GlgBean"))
        : beanClassCache;

    public
GlgBeanBeanInfo()
    {
        used_beanClass = beanClass;
    }

    static Class
loadClass( String name )
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException exception)
        {
            // An unchecked Error lets this method be used in a static initializer, which cannot
            // throw checked exceptions.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
