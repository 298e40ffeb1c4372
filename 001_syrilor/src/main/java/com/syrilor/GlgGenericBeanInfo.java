/*
 * Answers bean introspection for the class in used_beanClass: a plain descriptor for it, plus the
 * properties the standard Introspector finds on it.
 */
package com.syrilor;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info shared by the GLG beans. Properties are those of the bean class itself.
 * custom_properties is set by the beans of the custom subclasses.
 */
public class GlgGenericBeanInfo extends SimpleBeanInfo
{
    Class used_beanClass;
    boolean custom_properties;

    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor( used_beanClass );
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // IGNORE_IMMEDIATE_BEANINFO keeps the Introspector from using a BeanInfo written for
            // used_beanClass itself, so the class is analysed directly. A failure gives null,
            // which the bean API takes to mean the properties are left to automatic analysis.
            BeanInfo info = Introspector.getBeanInfo( used_beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO );
            return info.getPropertyDescriptors();
        }
        catch( IntrospectionException e )
        {
            return null;
        }
    }
}
