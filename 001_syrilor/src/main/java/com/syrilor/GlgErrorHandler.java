/*
 * Callback that GlgGlobal hands each prefixed error text to.
 */
package com.syrilor;

/**
 * Receives the library's error messages.
 */
public interface GlgErrorHandler
{
    public void Error( String message );
}
