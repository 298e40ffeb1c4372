/*
 * Declares no members of its own beyond those of GlgJBean.
 */
package com.syrilor;

public class GlgCustomJBean extends GlgJBean
{
}
