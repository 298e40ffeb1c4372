/*
 * Declares no members of its own beyond those of GlgBean.
 */
package com.syrilor;

public class GlgCustomBean extends GlgBean
{
}
