/*
 * Helpers for Java fonts and text. A font is decoded from its Java name and measured with metrics
 * from one shared off-screen Graphics. Text is drawn, measured and hit-tested with those same
 * metrics, always using the text's transformed string.
 */
package com.syrilor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Java font loading and text drawing for GlgFont and GlgText.
 */
class GlgXText
{
    static Graphics metrics_graphics;

    static FontMetrics GetMetrics( Font font )
    {
        // Created on first use and reused afterwards; the 1 x 1 image is only there to provide
        // font metrics.
        if( metrics_graphics == null )
            metrics_graphics = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ).getGraphics();
        return metrics_graphics.getFontMetrics( font );
    }

    /**
     * Creates the Java font named by the font's Java name ("Family-STYLE-size", as Font.decode
     * reads it) and fills its metrics. Returns the font.
     */
    static GlgObject foLoad( GlgFont font )
    {
        String name = null;
        if( font.java_name_obj != null )
            name = ( (GlgSDataPoint) font.java_name_obj ).xf_value;
        // A missing or empty name falls back to the same default font that GetTextDimension uses.
        if( name == null || name.length() == 0 )
            name = "SansSerif-PLAIN-12";

        font.font_object = Font.decode( name );
        FontMetrics fm = GetMetrics( font.font_object );

        font.ascent = fm.getAscent();
        font.descent = fm.getDescent();
        // width is the width of 'M'. A font counts as monospaced when 'i' and 'M' have equal
        // widths.
        font.width = fm.charWidth( 'M' );
        font.pixel_size = font.font_object.getSize();
        font.is_monospaced = fm.charWidth( 'i' ) == fm.charWidth( 'M' );
        font.full_name = name;
        // The loaded font is its own real font; foUnload clears both fields.
        font.real_font = font;
        return font;
    }

    static void foUnload( GlgFont font )
    {
        font.font_object = null;
        font.real_font = null;
    }

    /**
     * Width in pixels of the text's current string in the font.
     */
    static int QueryTextExtent( GlgText text, GlgFont font )
    {
        String str = ( (GlgSDataPoint) text.text_data_obj ).xf_value;
        // Returns 0 when there is no string or the font isn't loaded.
        if( str == null || font.font_object == null )
            return 0;
        return GetMetrics( font.font_object ).stringWidth( str );
    }

    /**
     * Size of a string in the default font: x is the width, y the height.
     */
    static Point GetTextDimension( String str )
    {
        // The default font is decoded again on every call.
        FontMetrics fm = GetMetrics( Font.decode( "SansSerif-PLAIN-12" ) );
        return new Point( str == null ? 0 : fm.stringWidth( str ), fm.getHeight() );
    }

    /**
     * Draws the string at the text's box: left edge of the box, baseline one ascent below its
     * top, in the text colour.
     */
    static int txDraw( GlgText text, GlgMessage msg )
    {
        GlgObject screen = ( (GlgViewport) text.viewport ).screen;
        Graphics g = ( (GlgScreen) screen ).drawable;
        GlgFont font = (GlgFont) text.used_font;
        String str = ( (GlgSDataPoint) text.text_data_obj ).xf_value;

        if( g == null || font == null || font.font_object == null || str == null )
            return 0;

        // The text colour is set before the font, at full intensity 1.
        GlgXScreen.scChangeColor( screen, text.color_obj, 1. );
        g.setFont( font.font_object );

        GlgCube box = text.box;
        double top = Math.min( box.p1.y, box.p2.y );
        double left = Math.min( box.p1.x, box.p2.x );
        // The baseline is the box top plus the ascent: a top of 10 and an ascent of 12 give y 22.
        g.drawString( str, (int) Math.round( left ), (int) Math.round( top ) + font.ascent );
        return 0;
    }

    /**
     * Scrolls an edited text so that its cursor is inside the box.
     */
    static void txMakeCursorVisible( GlgObject text )
    {
        GlgText tx = (GlgText) text;
        if( tx.cursor_pos_obj == null || tx.text_start_obj == null )
            return;

        // The cursor position is truncated to an int.
        int cursor = (int) ( (GlgDDataPoint) tx.cursor_pos_obj ).xf_value;
        GlgDDataValue start = (GlgDDataValue) ( (GlgDataPoint) tx.text_start_obj ).data_obj;
        // Only a cursor before the start moves the start back to it; a cursor after the start
        // changes nothing.
        if( cursor < start.value )
            start.value = cursor;
    }

    /**
     * Converts a pick point to a cursor position: the character whose middle is right of the
     * point. Returns false when the text has no font or string.
     */
    static boolean txXfPickToCursorPos( GlgObject text, GlgPoint pick, GlgPoint pick_out )
    {
        GlgText tx = (GlgText) text;
        GlgFont font = (GlgFont) tx.used_font;
        String str = ( (GlgSDataPoint) tx.text_data_obj ).xf_value;

        if( font == null || font.font_object == null || str == null )
            return false;

        FontMetrics fm = GetMetrics( font.font_object );
        // x is measured from the box's left edge, whichever corner comes first.
        double x = pick.x - Math.min( tx.box.p1.x, tx.box.p2.x );
        int pos = 0;
        // Example: for "ab" with 8-pixel characters and x = 5, position 0 gives 0 + 4 < 5, so pos
        // becomes 1. Then 8 + 4 is not below 5, so the cursor lands after 'a'.
        while( pos < str.length() &&
               fm.stringWidth( str.substring( 0, pos ) ) + fm.charWidth( str.charAt( pos ) ) / 2. < x )
            ++pos;

        // The cursor index is returned in x, with y and z set to zero.
        pick_out.x = pos;
        pick_out.y = 0;
        pick_out.z = 0;
        return true;
    }
}
