package com.syrilor;

// This class contains configuration information needed by visual Bean
// creation environments.

public class GlgJBeanBeanInfo extends GlgGenericBeanInfo
{
    /**
     * Static fields initialize in textual order, so the cache is still null here and forName
     * always runs.
     */
    private static final Class
        beanClass = (GlgJBeanBeanInfo.beanClassCache != null) ? GlgJBeanBeanInfo.beanClassCache :
                (GlgJBeanBeanInfo.beanClassCache = classForName( "com.syrilor.GlgJBean" ));

    // Cached bean class, looked up by name.
    static Class beanClassCache;

    static Class classForName( String className )
    {
	try
	{
	    return Class.forName( className );
	}
	catch( java.lang.ClassNotFoundException e )
	{
	    // Rethrown as an unchecked Error, which a static initializer may throw.
	    throw new java.lang.NoClassDefFoundError( e.getMessage() );
	}
    }

    public GlgJBeanBeanInfo()
    {
	used_beanClass = beanClass;
    }
}
