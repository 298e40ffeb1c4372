/*
 * Shows the exported properties of a GLG drawing held by another bean as an editable sheet of
 * rows, each with a label and a text entry. ExtractAliases scans the viewport's aliases and,
 * through AddProperty, fills bean.property_list with one record per "$export" alias whose target
 * is a data value or data point. GetNumRows and SetNumRows size the row series from that list, and
 * SetLabels writes each record's name and formatted value into its row. InputCallback maps an
 * edited text entry back to its record by the row number in its path, parses the text by the
 * record's type and writes the new value into the source bean.
 */
package com.syrilor;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

class GlgPropertySheetBean extends GlgBean
{
    /**
     * Source bean whose viewport is scanned and whose resources receive edits; its property_list
     * holds the records every method here reads or fills.
     */
    GlgBeanComponent bean;
    GlgCustomPropertyEditor custom_editor;

    /**
     * Builds the record list before the row count is set, because SetNumRows sizes the series from
     * it.
     */
    public void HCallback()
    {
        ExtractAliases();
        SetNumRows();
    }

    public void VCallback()
    {
    }

    public void ReadyCallback()
    {
        super.ReadyCallback();

        // SetLabels rescans the aliases itself, so labels are filled even if no earlier callback
        // built the list.
        SetLabels();

        Update();
    }

    // Extract aliases from the input GLG scene and add data objects referenced
    // by the $export aliases to property list.
    //
    void ExtractAliases()
    {
        // With no viewport the list is dropped; otherwise it is built only while null, so repeated
        // calls add no duplicate records and an existing list is kept until it is cleared.
        if( bean.viewport == null )
            bean.property_list = null;
        else if( bean.property_list == null )
        {
            // Save GlgGlobal loading mode.
            //
            boolean load_colors_ext = GlgGlobal.load_colors_ext;

            // Extraction runs with load_colors_ext off, and the saved value is put back
            // afterwards.
            GlgGlobal.load_colors_ext = false;

            GlgObject aliases = ( (GlgDrawable) bean.viewport ).aliases;
            if( aliases != null )
            {
                if( aliases.type != 17 )
                {
                    // Extract all aliases out of the dynamic array.
                    //
                    GlgDynArray alias_array = (GlgDynArray) aliases;
                    int size = alias_array.size;
                    // current_index is advanced with a pre-increment, so starting it at -1 makes
                    // the first read hit slot 0.
                    alias_array.current_index = -1;
                    for( int i = 0; i < size; i++ )
                    {
                        GlgObject alias = (GlgObject)
                            alias_array.array[ ++alias_array.current_index ];
                        AddProperty( alias );
                    }
                }
                else
                    // Single resource.
                    //
                    AddProperty( aliases );
            }

            // Restore saved GlgGlobal loading mode.
            //
            GlgGlobal.load_colors_ext = load_colors_ext;
        }
    }

    // Add one record into the property list based on the alias object.
    //
    void AddProperty( GlgObject alias )
    {
        // Aliases without the $export prefix give no row, so the list can hold fewer records than
        // the viewport has aliases.
        if( alias.name == null || !alias.name.startsWith( "$export" ) )
            return;

        GlgPropertyRecord record = new GlgPropertyRecord();

        // The alias is treated as a resource reference; from_name is the path looked up in the
        // source bean and later used to write edits back.
        record.resource_name = ( (GlgResourceReference) alias ).from_name;

        // Find the resource object that the alias is referencing.
        //
        GlgObject resource_object = bean.GetResourceObject( null,
                                                            record.resource_name );
        record.changed = false;

        if( resource_object == null )
        {
            Error( "Null property object: " + record.resource_name );
            // A failed lookup only reports and skips this alias; no record is added.
            return;
        }

        // Only data values (2) and data points (3) are accepted.
        //
        if( resource_object.type != 2 &&
            resource_object.type != 3 )
        {
            Error( "Invalid property object type: " + record.resource_name );
            return;
        }

        // The list is created on the first accepted record, so if none qualify it stays null and
        // the next ExtractAliases call scans again.
        if( bean.property_list == null )
            bean.property_list = new Vector();

        // For a data point the value type comes from the point itself, while the stored value is
        // read from its data_obj below.
        record.resource_type =
            resource_object instanceof GlgDataPoint ?
                         (int) ( (GlgDataPoint) resource_object ).type :
                         (int) ( (GlgDataValue) resource_object ).type;

        switch( record.resource_type )
        {

        case 1: // string
            record.string_value = resource_object.type == 2 ?
                ( (GlgSDataValue) resource_object ).value :
                ( (GlgSDataValue) ( (GlgDataPoint) resource_object).data_obj ).value;
            break;

        case 2: // double
            record.x = resource_object.type == 2 ?
                                                   ( (GlgDDataValue) resource_object ).value :
                                                   ( (GlgDDataValue) ( (GlgDataPoint) resource_object ).data_obj ).value;
            break;

        case 3: // geometry
            record.x = resource_object.type == 2 ?
                                                   ( (GlgGDataValue) resource_object ).value.x :
                                                   ( (GlgGDataValue) ( (GlgDataPoint) resource_object ).data_obj ).value.x;

            record.y = resource_object.type == 2 ?
                                                   ( (GlgGDataValue) resource_object ).value.y :
                                                   ( (GlgGDataValue) ( (GlgDataPoint) resource_object ).data_obj ).value.y;

            record.z = resource_object.type == 2 ?
                                                   ( (GlgGDataValue) resource_object ).value.z :
                                                   ( (GlgGDataValue) ( (GlgDataPoint) resource_object ).data_obj ).value.z;
            break;

        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
        }

        bean.property_list.addElement( record );
    }

    // Set text string labels in the rows based on the current property list.
    //
    void SetLabels()
    {
        ExtractAliases();

        // Rows are counted only when the list exists; with a null list the label loop below does
        // nothing.
        int current_rows = bean.property_list == null ? 0 : GetNumRows();

        // The row series is resized and updated before labels are written, so a Series/RowN object
        // exists for each index that SetSResource addresses.
        SetNumRows();

        Update();

        for( int i = 0; i < current_rows; i++ )
        {
            GlgPropertyRecord record =
                (GlgPropertyRecord) bean.property_list.elementAt( i );

            // Kept only for a record whose type is not 1, 2 or 3.
            String value_string = "Undefined";

            switch( record.resource_type )
            {

            case 1: // string
                value_string = record.string_value;
                break;

            case 2: // double
                value_string = DoubleToString( record.x );
                break;

            case 3: // geometry
                // A geometry value shows as three space-separated numbers, the same form
                // InputCallback parses back.
                value_string = DoubleToString( record.x ) + " " +
                    DoubleToString( record.y ) + " " +
                    DoubleToString( record.z );
                break;
            }

            SetSResource( "Series/Row" + i + "/Label/String",
                          record.resource_name );

            SetSResource( "Series/Row" + i + "/TextEntry/TextString",
                          value_string );
        }
    }

    /**
     * Shared formatter, created on the first call to DoubleToString.
     */
    static NumberFormat number_format = null;

    static String DoubleToString( double x )
    {
        if( number_format == null )
        {
            // Uses the default locale; with grouping off and at most five fraction digits,
            // 1234.567891 formats as 1234.56789 and 2.0 as 2.
            number_format = NumberFormat.getInstance();
            number_format.setGroupingUsed( false ); // remove commas.
            number_format.setMaximumFractionDigits( 5 ); // 5 dec digits.
        }

        return number_format.format( x );
    }

    public Dimension getPreferredSize()
    {
        // Height grows with the row count: four rows give 400 by 120, and zero rows give a height
        // of 0.
        return new Dimension( GetWidth(), GetRowHeight() * GetNumRows() );
    }

    int GetWidth()
    {
        return 400;
    }

    int GetRowHeight()
    {
        return 30;
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public void InputCallback( GlgObject viewport, GlgObject input_list )
    {

        super.InputCallback( viewport, input_list );

        String origin =  input_list.GetSResource( "Origin" );
        String full_origin =  input_list.GetSResource( "FullOrigin" );
        String format =  input_list.GetSResource( "Format" );
        String action =  input_list.GetSResource( "Action" );

        // We are only interested in Text/Activate or Text/LosingFocus input
        // events on any one of our editable Text widgets.
        //
        if( "Text".equals( format ) &&
            ( "Activate".equals( action ) ||
              "LosingFocus".equals( action ) ) )
        {
            // Only TextEntry widgets carry a value to write back; other text widgets are ignored.
            if( !origin.startsWith( "TextEntry" ) )
                return;

            // Extract the current value of the text field.

            String text_string =  input_list.GetSResource( "TextString" );

            // Get the number of the field being changed.

            int start = full_origin.indexOf( "Series/Row" );
            if( start == -1 )
            {
                Error( "Invalid TextEntry (start) " + full_origin );
                return;
            }

            // The row number sits between Series/Row and /TextEntry: for a FullOrigin of
            // Series/Row12/TextEntry, start is 0, i is 10, end is 12 and index_text is 12.
            int i = start + "Series/Row".length();
            int end = full_origin.indexOf( "/TextEntry" );
            if( end == -1 )
            {
                Error( "Invalid TextEntry (end) " + full_origin );
                return;
            }

            String index_text = full_origin.substring( i, end );

            int j;
            try
            {
                // A non-numeric index, such as an empty string, is reported and the event is
                // dropped rather than the exception thrown.
                j = Integer.valueOf( index_text ).intValue();
            }
            catch( NumberFormatException e )
            {
                Error( "Invalid TextEntry index: " + origin );
                return;
            }

            // The row number is used directly as the list index, which holds because SetLabels
            // filled row i from list element i.
            GlgPropertyRecord record =
                (GlgPropertyRecord) bean.property_list.elementAt( j );

            double x = 0., y = 0., z = 0.;

            // Path of the edited field itself, used to write the normalised text back into it.
            String serie_name = full_origin + "/TextString";

            // Set the value of the data object referenced by the property.

            switch( record.resource_type )
            {

            case 1: // string
                if( text_string == record.string_value )
                    return;
                record.changed = true;
                record.string_value = text_string;
                bean.SetSResource( record.resource_name, text_string );
                bean.Update();
                break;

            case 2: // double
                try
                {
                    x = ( new Double( text_string ) ).doubleValue();
                }
                catch( NumberFormatException e )
                {
                    Error( "Invalid D value, supply a floating point number." );
                    return;
                }
                // An unchanged number returns without touching the source bean or the changed
                // flag.
                if( x == record.x )
                    return;
                record.changed = true;
                record.x = x;
                bean.SetDResource( record.resource_name, x );
                bean.Update();

                // Round the value and put it back into the label.
                // (if the user entered something like 2.xxxxxxxxx, it's
                // clearer to show the interpreted value back rather than the
                // entered string).
                //
                SetSResource( serie_name, DoubleToString( x ) );
                Update();
                break;

            case 3: // geometry

                try
                {
                    StringTokenizer tokenizer =
                        new StringTokenizer( text_string );

                    // Input that is empty or only whitespace has no tokens and is rejected here.
                    if( tokenizer.countTokens() == 0 )
                    {
                        Error(
                            "Invalid G value, supply 3 floating point numbers." );
                        return;
                    }

                    // The first three tokens are read and any further ones are ignored: input 1
                    // 2.5 -3 gives x 1, y 2.5, z -3, while 1 2 fails at z.
                    if( tokenizer.hasMoreTokens() )
                    {
                        String token = tokenizer.nextToken();
                        x = ( new Double( token ) ).doubleValue();
                    }
                    else
                    {
                        Error(
                            "Invalid G value, supply 3 floating point numbers." );
                        return;
                    }

                    if( tokenizer.hasMoreTokens() )
                    {
                        String token = tokenizer.nextToken();
                        y = ( new Double( token ) ).doubleValue();
                    }
                    else
                    {
                        Error(
                            "Invalid G value, supply 3 floating point numbers." );
                        return;
                    }

                    if( tokenizer.hasMoreTokens() )
                    {
                        String token = tokenizer.nextToken();
                        z = ( new Double( token ) ).doubleValue();
                    }
                    else
                    {
                        Error(
                            "Invalid G value, supply 3 floating point numbers." );
                        return;
                    }

                }
                catch( NumberFormatException e )
                {
                    Error(
                        "Invalid G value, supply 3 floating point numbers." );
                    return;
                }

                // The edit counts as unchanged only when all three coordinates match.
                if( x == record.x && y == record.y && z == record.z )
                    return;
                record.changed = true;
                record.x = x;
                record.y = y;
                record.z = z;
                bean.SetGResource( record.resource_name, x, y, z );
                bean.Update();
                // The parsed coordinates are written back so the field shows the normalised form,
                // for example 1.000000 2 3 becomes 1 2 3.
                SetSResource( serie_name,
                              DoubleToString( x ) + " " + DoubleToString( y )
                              + " " + DoubleToString( z ) );
                Update();
                break;

            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
            }
        }
    }

    /**
     * Reports a problem by printing it to standard output and sounding the bell; every caller
     * returns right after, so no record or resource is changed.
     */
    void Error( String text )
    {
        System.out.println( text );
        Bell();
    }

    // Get number of Series/RowN series in the scene.
    //
    int GetNumRows()
    {
        // Once the list exists its size is the row count; before that the raw alias count is used,
        // which includes aliases AddProperty would skip.
        if( bean.property_list != null )
            return bean.property_list.size();
        else
        {
            if( bean.viewport != null )
            {
                GlgObject aliases = ( (GlgDrawable) bean.viewport ).aliases;

                if( aliases != null )
                {
                    // A single resource reference counts as one row.
                    if( aliases.type == 17 )
                        return 1;
                    else
                        return( (GlgDynArray) aliases ).size;
                }
            }

            // If no alias, return 0.
            //
            return 0;
        }
    }

    // Set number of rows in the Series.
    //
    void SetNumRows()
    {
        int num_rows = GetNumRows();

        if( num_rows == 0 )
        {
            // There are no aliases in the input scene or no scene:
            // keep one row and hide the series.
            //
            num_rows = 1;
            // With zero rows the series keeps one row but is hidden.
            SetDResource( "Series/Visibility", 0. );
        }

        // The rows resource is written only when it differs, so an unchanged count leaves the
        // series untouched.
        if( (int) GetDResource( "Series/Rows" ) != num_rows )
            // Set number of rows in the Series.
            //
            SetDResource( "Series/Rows", num_rows );
    }
}
