/*
 * One graphics-state level of PostScript output. A new level is made from the one below through
 * CopyFrom, and unchanged settings can be checked against the stored values.
 */
package com.syrilor;

import java.io.PrintWriter;
import java.text.NumberFormat;

/**
 * One level of the PostScript graphics state stack: the output writer and the last values sent,
 * so that unchanged settings are not written again.
 */
class GlgPSStreamData
{
    PrintWriter file;
    NumberFormat number_format;
    GlgPoint color = new GlgPoint();
    String font_name;
    int font_size;
    int line_cap, line_join, line_width;
    float[] dash_list = new float[ 16 ];
    int dash_length, dash_offset;
    int translate_x, translate_y;
    GlgObject viewport;

    GlgPSStreamData()
    {
        // Uses the US locale, no grouping and at most three decimals, so 1234.56789 is written as
        // 1234.568 whatever the default locale is.
        number_format = NumberFormat.getInstance( java.util.Locale.US );
        number_format.setGroupingUsed( false );
        number_format.setMaximumFractionDigits( 3 );
    }

    /**
     * Copies the state of the level below; the writer is shared.
     */
    void CopyFrom( GlgPSStreamData src )
    {
        file = src.file;
        number_format = src.number_format;
        // color and dash_list get new copies, so changes on this level leave the level below
        // intact; the writer, number format and viewport stay shared.
        color = new GlgPoint( src.color );
        font_name = src.font_name;
        font_size = src.font_size;
        line_cap = src.line_cap;
        line_join = src.line_join;
        line_width = src.line_width;
        dash_list = (float[]) src.dash_list.clone();
        dash_length = src.dash_length;
        dash_offset = src.dash_offset;
        translate_x = src.translate_x;
        translate_y = src.translate_y;
        viewport = src.viewport;
    }
}
