/*
 * Builds, clones, streams and passes messages through a grid of fonts: font_array is an object
 * array of rows, each row is an object array of fonts, and the two counts give the grid's shape.
 * Without a given array, the constructor fills the grid from FAMILIES and SIZES; a given array is
 * taken as it is. Streaming handles the two counts and then the array object, in that order in
 * both directions.
 */
package com.syrilor;

/**
 * Table of fonts of a screen: font_array holds one row (a GlgDynArray of GlgFont) per font type,
 * each with num_font_sizes fonts of growing size.
 */
public class GlgFontTable extends GlgObject implements GlgInterface
{
    /**
     * Family for each font type. Types past the end wrap around by modulo, and SansSerif appears
     * twice, so types 2 and 5 share a family.
     */
    static final String[] FAMILIES = { "Monospaced", "Serif", "SansSerif", "Dialog", "DialogInput", "SansSerif" };
    /**
     * Point size for each size index; indexes past the end reuse the last size, 32.
     */
    static final int[] SIZES = { 8, 10, 12, 14, 18, 24, 32 };

    int num_font_types, num_font_sizes;
    GlgObject font_array;

    /**
     * 0 for either count gives the default table of 6 font types and 7 sizes.
     */
    public GlgFontTable( int num_types, int num_sizes, GlgObject fonts )
    {
        type = FONTTABLE;
        obj_level = 0;
        obCreate();

        // The counts are set even when fonts is given, and they are not checked against its shape.
        num_font_types = ( num_types <= 0 ) ? FAMILIES.length : num_types;
        num_font_sizes = ( num_sizes <= 0 ) ? SIZES.length : num_sizes;

        if( fonts != null )
        {
            font_array = fonts;
            return;
        }

        // Element type 6 makes object arrays that are not drawable; capacity is preset to the
        // counts, and growth doubles.
        font_array = new GlgDynArray( 6, num_font_types, 0 );
        for( int t = 0; t < num_font_types; ++t )
        {
            GlgDynArray row = new GlgDynArray( 6, num_font_sizes, 0 );
            for( int s = 0; s < num_font_sizes; ++s )
            {
                // Example: type 7, size 9 gives Serif (7 mod 6 is 1) and 32, so the font is named
                // Serif-plain-32.
                String family = FAMILIES[ t % FAMILIES.length ];
                int size = SIZES[ Math.min( s, SIZES.length - 1 ) ];
                row.Add( new GlgFont( family + "-plain-" + size, null ), 0, 0, null, null );
            }
            ( (GlgDynArray) font_array ).Add( row, 0, 0, null, null );
        }
    }

    GlgFontTable( GlgFontTable src, int clone_mode )
    {
        type = FONTTABLE;
        obj_level = 0;
        num_font_types = src.num_font_types;
        num_font_sizes = src.num_font_sizes;
        // Cloning the array clones each row and, through the rows, each font, all with clone_mode.
        font_array = ( src.font_array == null ) ? null : src.font_array.obClone( clone_mode );
    }

    GlgFontTable( GlgMessage message )
    {
        type = FONTTABLE;
        obj_level = 0;
        ftReadWrite( message );
    }

    int ftReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        boolean write = stream.streamType == 34;

        // Stream type 34 writes; any other stream type reads each field into place.
        if( write ) stream.WriteInt( num_font_types ); else num_font_types = stream.ReadInt();
        if( write ) stream.WriteInt( num_font_sizes ); else num_font_sizes = stream.ReadInt();
        if( write ) stream.WriteObject( font_array ); else font_array = stream.ReadObject();
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgFontTable( this, clone_mode );
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        // The counts are handed out as Double and cannot be set; only 120 is settable.
        case 118: return new Double( num_font_types );
        case 119: return new Double( num_font_sizes );
        case 120: return font_array;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        // Setting the array leaves the counts as they were.
        case 120: font_array = (GlgObject) value; return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 34:
            return ftReadWrite( message );
        case 5:
        case 6:
        case 7:
        case 29:
        case 30:
        case 31:
        case 32:
            if( font_array != null )
            {
                // Every font of every row gets the message.
                GlgDynArray rows = (GlgDynArray) font_array;
                // Every row and every font must be non-null here, since each is cast and messaged
                // without a check.
                for( int t = 0; t < rows.size; ++t )
                {
                    GlgDynArray row = (GlgDynArray) rows.array[ t ];
                    for( int s = 0; s < row.size; ++s )
                        ( (GlgObject) row.array[ s ] ).obSendMessage( message );
                }
                // Types 29 and above also go to the array object itself, after its fonts; types 5
                // to 7 reach only the fonts.
                if( message.type >= 29 )
                    font_array.obSendMessage( message );
            }
            return 0;
        default:
            return 0;
        }
    }
}
