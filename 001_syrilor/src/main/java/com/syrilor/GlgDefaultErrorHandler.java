/*
 * Reports errors: beeps when a toolkit exists, then prints the message to standard output.
 */
package com.syrilor;

class GlgDefaultErrorHandler implements GlgErrorHandler
{

    public void Error( String message )
    {
	if ( GlgGlobal.toolkit != null )
	    GlgGlobal.toolkit.beep();
	System.out.println( message );
    }

}
