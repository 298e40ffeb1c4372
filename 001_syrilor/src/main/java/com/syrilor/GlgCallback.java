/*
 * Callback invoked with an object and caller-supplied client data.
 */
package com.syrilor;

public
interface GlgCallback
{
    void Callback( GlgObject obj, Object client_data);
}
