/*
 * Turns one script line into a resource change or an Update call on the viewport, and returns that
 * call's result. A blank line returns true. A null viewport or null line returns false. An unknown
 * command, a missing value or a bad number reports a non-fatal error and returns false.
 */
package com.syrilor;

import java.util.StringTokenizer;

/**
 * Interprets the one-line commands of data files and of the bean's H and V resource strings:
 * "set_value <resource> d <number>", "set_value <resource> s <string>",
 * "set_value <resource> g <x> <y> <z>" and "update". Without a type letter a number sets a
 * double and anything else a string.
 */
class GlgScript
{
    static boolean obInterpretMessage( GlgObject viewport, String line, Object client_data )
    {
        if( viewport == null || line == null )
            return false;

        // Tokens are split on whitespace after trimming, so extra spaces between words don't
        // matter.
        StringTokenizer st = new StringTokenizer( line.trim() );
        if( !st.hasMoreTokens() )
            return true;

        String command = st.nextToken();

        if( command.equals( "update" ) )
            return viewport.Update();

        if( !command.equals( "set_value" ) || !st.hasMoreTokens() )
        {
            GlgGlobal.ErrorHandler( "Invalid script command: " + line, false );
            return false;
        }

        String resource = st.nextToken();
        if( !st.hasMoreTokens() )
        {
            GlgGlobal.ErrorHandler( "No value in script command: " + line, false );
            return false;
        }

        String type = st.nextToken();
        try
        {
            // "d" needs one number and "g" needs three. A missing token throws
            // NoSuchElementException, which the RuntimeException catch below handles together with
            // number parse errors.
            if( type.equalsIgnoreCase( "d" ) )
                return viewport.SetDResource( resource, Double.parseDouble( st.nextToken() ) );
            if( type.equalsIgnoreCase( "g" ) )
                return viewport.SetGResource( resource, Double.parseDouble( st.nextToken() ),
                    Double.parseDouble( st.nextToken() ), Double.parseDouble( st.nextToken() ) );
            if( type.equalsIgnoreCase( "s" ) )
                return viewport.SetSResource( resource, st.hasMoreTokens() ? st.nextToken( "" ).trim() : "" );
        }
        catch( RuntimeException e )
        {
            GlgGlobal.ErrorHandler( "Invalid value in script command: " + line, false );
            return false;
        }

        // No type letter: the rest of the line is the value.
        String value = st.hasMoreTokens() ? type + st.nextToken( "" ) : type;
        try
        {
            return viewport.SetDResource( resource, Double.parseDouble( value ) );
        }
        catch( NumberFormatException e )
        {
            // Any text that isn't a number is set as a string.
            return viewport.SetSResource( resource, value );
        }
    }
}
