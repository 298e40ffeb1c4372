/*
 * Reads and writes the text of a viewport's Swing or AWT text widget. When setting, it also keeps
 * the viewport's "TextString" resource in step, optionally reporting the change.
 */
package com.syrilor;

/**
 * String of a native text widget viewport (widget types 19 and 26).
 */
class GlgNTextHandler
{
    static String NGetTextString( GlgObject viewport )
    {
        Object widget = ( (GlgScreen) ( (GlgViewport) viewport ).screen ).widget;
        if( widget instanceof javax.swing.text.JTextComponent )
            return ( (javax.swing.text.JTextComponent) widget ).getText();
        if( widget instanceof java.awt.TextComponent )
            return ( (java.awt.TextComponent) widget ).getText();
        // A widget of any other class gives null.
        return null;
    }

    /**
     * Sets the widget's string and stores it in the viewport's "TextString" resource; with
     * notify the change is reported from change_obj.
     */
    static void NSetTextString( GlgObject viewport, String str, GlgObject change_obj, boolean notify )
    {
        Object widget = ( (GlgScreen) ( (GlgViewport) viewport ).screen ).widget;
        if( widget instanceof javax.swing.text.JTextComponent )
            ( (javax.swing.text.JTextComponent) widget ).setText( str );
        else if( widget instanceof java.awt.TextComponent )
            ( (java.awt.TextComponent) widget ).setText( str );

        // The resource is updated even when the widget is neither text class.
        GlgObject data = (GlgObject) GlgResUtil.obGetTypedResourceGen( viewport, "TextString", 4,
                                                                        true, false, true );
        if( data != null )
        {
            // A resource of type 3 is a data point whose data object holds the string; otherwise
            // the resource is the value itself.
            GlgObject value = ( data.type == 3 ) ? ( (GlgDataPoint) data ).data_obj : data;
            ( (GlgSDataValue) value ).value = str;
            if( notify )
                value.obChangeUntil( change_obj == null ? viewport : change_obj );
        }
    }
}
