/*
 * Declares no members of its own beyond those of GlgJLWBean.
 */
package com.syrilor;

public class GlgCustomJLWBean extends GlgJLWBean
{
}
