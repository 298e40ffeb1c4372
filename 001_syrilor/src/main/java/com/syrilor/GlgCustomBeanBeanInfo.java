/*
 * Describes GlgCustomBean by loading its class once and marking it as using custom properties. If
 * the class cannot be found, loadClass turns the exception into NoClassDefFoundError during class
 * initialization.
 */
package com.syrilor;

public class GlgCustomBeanBeanInfo extends GlgGenericBeanInfo {

    private static final Class beanClass =
	    GlgCustomBeanBeanInfo.cachedBeanClass == null ? (GlgCustomBeanBeanInfo.cachedBeanClass = loadClass("com.syrilor.GlgCustomBean")) : GlgCustomBeanBeanInfo.cachedBeanClass;
                                                          
    static Class cachedBeanClass;

    public GlgCustomBeanBeanInfo() {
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
