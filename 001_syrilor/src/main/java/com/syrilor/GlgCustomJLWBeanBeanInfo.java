/*
 * Supplies bean info for GlgCustomJLWBean: when this class initializes it loads that class by
 * name, turning a missing class into NoClassDefFoundError, and each instance sets it as the
 * described bean with custom properties on.
 */
package com.syrilor;

public class GlgCustomJLWBeanBeanInfo extends GlgGenericBeanInfo
{
    static Class beanClassCache;
    private static final Class beanClass =
	( beanClassCache == null ) ?
	( beanClassCache = loadClass( "com.syrilor.GlgCustomJLWBean" ) ) :
	beanClassCache;

    public GlgCustomJLWBeanBeanInfo()
    {
	used_beanClass = beanClass;
	custom_properties = true;
    }

    static Class loadClass( String className )
    {
	try { return Class.forName( className ); }
	catch ( ClassNotFoundException e )
	{
	    throw new NoClassDefFoundError( e.getMessage() );
	}
    }

}
