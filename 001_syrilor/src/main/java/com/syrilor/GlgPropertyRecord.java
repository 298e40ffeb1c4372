/*
 * Serializable record holding a named resource's string value, x/y/z coordinates, type and change
 * flags.
 */
package com.syrilor;

import java.io.Serializable;

class GlgPropertyRecord implements Serializable
{
    String resource_name;
    String string_value;
    double x, y, z;
    boolean v_type, changed;
    int resource_type;

} /* end of class GlgPropertyRecord */
