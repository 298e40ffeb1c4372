package com.syrilor;

public class GlgJLWBeanBeanInfo extends GlgGenericBeanInfo {
  /**
   * cachedGlgJLWBeanClass has no initializer, so the value stored here is not reset when its
   * declaration is reached.
   */
  private static final Class beanClass = (GlgJLWBeanBeanInfo.cachedGlgJLWBeanClass == null) ? (GlgJLWBeanBeanInfo.cachedGlgJLWBeanClass = classForName("com.syrilor.GlgJLWBean")) : GlgJLWBeanBeanInfo.cachedGlgJLWBeanClass;

  public GlgJLWBeanBeanInfo() {
    used_beanClass = beanClass;
  }

  static Class cachedGlgJLWBeanClass;
  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static
  Class classForName(
  String clsName) {
    try {
      return Class.forName(clsName);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

} // End GlgJLWBeanBeanInfo class.
