/*
 * Contract: GetSearchName supplies the name used when searching lists.
 */
package com.syrilor;

/**
 * Objects found in a list by a name other than their object name.
 */
interface GlgNameInterface
{
    String GetSearchName();
}
