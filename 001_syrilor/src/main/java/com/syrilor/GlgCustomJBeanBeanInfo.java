/*
 * Describes GlgCustomJBean by loading its class once and marking it as using custom properties. If
 * the class cannot be found, loadClass turns the exception into NoClassDefFoundError during class
 * initialization.
 */
package com.syrilor;

public class GlgCustomJBeanBeanInfo extends GlgGenericBeanInfo {

    private static final Class beanClass =
	    GlgCustomJBeanBeanInfo.cachedBeanClass == null ? (GlgCustomJBeanBeanInfo.cachedBeanClass = loadClass("com.syrilor.GlgCustomJBean")) : GlgCustomJBeanBeanInfo.cachedBeanClass;
                                                          
    static Class cachedBeanClass;

    public GlgCustomJBeanBeanInfo() {
        used_beanClass = beanClass;
	custom_properties = true;
    }
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
