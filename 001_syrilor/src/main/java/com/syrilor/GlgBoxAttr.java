/*
 * Holds the six attribute objects of a box (offset, fill color, edge color, line width, line type
 * and fill type) and serves them through a message protocol. SendMessage sends each incoming
 * message by type to traversal, to change handling or to stream reading and writing.
 * GetSpecAttribute and SetSpecAttribute map numeric attribute names to the matching field. The
 * default constructor builds fresh data points with default values, the copying constructor clones
 * a source's attributes, and the message constructor fills the fields from a stream. A change
 * coming from the offset or line width walks up the parent chain and marks the nearest ancestor of
 * level 3 or more as modified.
 */
package com.syrilor;

class GlgBoxAttr extends GlgObject implements GlgInterface
{
    GlgObject box_offset_obj;
    GlgObject fill_color_obj;
    GlgObject edge_color_obj;
    GlgObject line_width_obj;
    GlgObject line_type_obj;
    GlgObject fill_type_obj;
    
    protected void finalize() throws Throwable
    {
        box_offset_obj        = null;
        fill_color_obj        = null;
        edge_color_obj        = null;
        line_width_obj        = null;
        line_type_obj         = null;
        fill_type_obj         = null;

        super.finalize();
    }

  
    GlgBoxAttr()
    {
        type = 33;
        obj_level = 0;
        // obCreate runs only in the default constructor; the copying and stream constructors set
        // the fields themselves.
        obCreate();
        box_offset_obj = new GlgDDataPoint( 0, null);
        // Fill color starts at 1.0 in all three components, while the edge color keeps the data
        // point's own initial value.
        fill_color_obj = new GlgGDataPoint( 2, null);
        ((GlgGDataValue)((GlgDataPoint)fill_color_obj).data_obj).value.x = 1.0;
        ((GlgGDataValue)((GlgDataPoint)fill_color_obj).data_obj).value.y = 1.0;
        ((GlgGDataValue)((GlgDataPoint)fill_color_obj).data_obj).value.z = 1.0;
        edge_color_obj = new GlgGDataPoint( 2, null);
        // Line width defaults to 1 and fill type to 3; the offset and line type keep the data
        // point's initial values.
        line_width_obj = new GlgDDataPoint( 0, null);
        ((GlgDDataValue)((GlgDataPoint)line_width_obj).data_obj).value = 1.0;
        line_type_obj = new GlgDDataPoint( 0, null);
        fill_type_obj = new GlgDDataPoint( 0, null);
        ((GlgDDataValue)((GlgDataPoint)fill_type_obj).data_obj).value = 3.0;
    }

    /**
     * Copies src_parent, which must be a GlgBoxAttr, by cloning each non-null attribute with the
     * same mode; an attribute that is null in the source stays null in the copy.
     */
    GlgBoxAttr( GlgObject src_parent, int mode)
    {
        type = 33;
        obj_level = 0;
        box_offset_obj = (((GlgBoxAttr)src_parent).box_offset_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).box_offset_obj.obClone( mode);        
        fill_color_obj = (((GlgBoxAttr)src_parent).fill_color_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).fill_color_obj.obClone( mode);        
        edge_color_obj = (((GlgBoxAttr)src_parent).edge_color_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).edge_color_obj.obClone( mode);        
        line_width_obj = (((GlgBoxAttr)src_parent).line_width_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).line_width_obj.obClone( mode);        
        line_type_obj = (((GlgBoxAttr)src_parent).line_type_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).line_type_obj.obClone( mode);        
        fill_type_obj = (((GlgBoxAttr)src_parent).fill_type_obj == null ) ? null :
            ((GlgBoxAttr)src_parent).fill_type_obj.obClone( mode);
    }

    public GlgObject Clone( int mode)
    {
        return new GlgBoxAttr( this, mode);
    }

    /**
     * Builds the object from a stream message; baReadWrite reads the six fields in its fixed
     * order.
     */
    GlgBoxAttr( GlgMessage msg)
    {
        type = 33;
        obj_level = 0;
        baReadWrite( msg);
    }

    // Writes the attributes when the stream is in write mode, reads them otherwise.
    int baReadWrite( GlgMessage msg)
    {
        // The fields are written and read in one fixed order (offset, fill color, edge color, line
        // width, line type, fill type); reading and writing must keep the same order, or stored
        // data would load into the wrong fields.
        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( box_offset_obj);
        else
            box_offset_obj = ((GlgStream)msg.context).ReadObject();

        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( fill_color_obj);
        else
            fill_color_obj = ((GlgStream)msg.context).ReadObject();

        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( edge_color_obj);
        else
            edge_color_obj = ((GlgStream)msg.context).ReadObject();

        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( line_width_obj);
        else
            line_width_obj = ((GlgStream)msg.context).ReadObject();

        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( line_type_obj);
        else
            line_type_obj = ((GlgStream)msg.context).ReadObject();

        if( ((GlgStream)msg.context).streamType == 34 )
            ((GlgStream)msg.context).WriteObject( fill_type_obj);
        else
            fill_type_obj = ((GlgStream)msg.context).ReadObject();

        return 0;
    }

    /**
     * Forwards the message to each of the six attributes in turn; every field is dereferenced, so
     * all six must be set before a traversal message arrives.
     */
    int baTraverse( GlgMessage msg)
    {
        box_offset_obj.obSendMessage( msg);
        fill_color_obj.obSendMessage( msg);
        edge_color_obj.obSendMessage( msg);
        line_width_obj.obSendMessage( msg);
        line_type_obj.obSendMessage( msg);
        fill_type_obj.obSendMessage( msg);

        return 0;
    }

    int baChange( GlgMessage msg)
    {
        Object data = msg.arg1;

        // Only a change coming from the offset or the line width object is propagated; changes to
        // the other attributes return without marking anything.
        if( data == box_offset_obj || data == line_width_obj )
        {
            GlgObject inst = this;
        
            // Mark the closest parent of level 3 or higher as modified.
            do {
                // Example: with ancestors of levels 0, 2, 3 and 5 above this object, the level-3
                // ancestor is marked and the walk stops; if no ancestor has level 3 or more, the
                // walk ends at a null parent and nothing is marked.
                inst = GlgHUtil.obGetParent( inst);
                if( inst == null )
                    break;
                if( inst.obj_level >= 3 )
                {
                    inst.modified = true;
                    break;
                }
            } while( true );
        }

        return 0;
    }
    
    public Object GetSpecAttribute( int attr_name)
    {
        // Names 32 and 185 both select the edge color; an unknown name reports an error and yields
        // null.
        switch( attr_name )
        {
    
        case 30:
            return fill_type_obj;
    
        case 32:
        case 185:
            return edge_color_obj;
    
        case 33:
            return fill_color_obj;
    
        case 35:
            return line_width_obj;
    
        case 36:
            return line_type_obj;
    
        case 184:
            return box_offset_obj;
    
        }
    
        GlgGlobal.ErrorHandler( "Invalid default case.", true);
        return null;
    }
    
    public boolean SetSpecAttribute( int attr_name, Object attr_value)
    {
        // If the current holder is missing or its type is not 3, the field is replaced by
        // attr_value and the result tells whether the new value is non-null; otherwise the value
        // goes to the existing holder through GlgAttribute.SetAttr. For example, setting name 35
        // while line_width_obj has type 3 updates that holder in place instead of swapping the
        // reference.
        switch( attr_name )
        {
    
        case 30:
            return ( fill_type_obj == null || fill_type_obj.type != 3 ) ?
                ( fill_type_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( fill_type_obj, attr_value);
    
        case 32:
        case 185:
            return ( edge_color_obj == null || edge_color_obj.type != 3 ) ?
                ( edge_color_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( edge_color_obj, attr_value);
    
        case 33:
            return ( fill_color_obj == null || fill_color_obj.type != 3 ) ?
                ( fill_color_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( fill_color_obj, attr_value);
    
        case 35:
            return ( line_width_obj == null || line_width_obj.type != 3 ) ?
                ( line_width_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( line_width_obj, attr_value);
    
        case 36:
            return ( line_type_obj == null || line_type_obj.type != 3 ) ?
                ( line_type_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( line_type_obj, attr_value);
    
        case 184:
            return ( box_offset_obj == null || box_offset_obj.type != 3 ) ?
                ( box_offset_obj = (GlgObject)attr_value ) != null :
                GlgAttribute.SetAttr( box_offset_obj, attr_value);
    
        }
    
        GlgGlobal.ErrorHandler( "Invalid default case.", true);
        return false;
    }
    
    public int SendMessage( GlgMessage msg)
    {
        // The eight traversal message types go to baTraverse, type 19 goes to change handling and
        // type 34 to stream reading or writing; any other type is ignored and returns 0.
        switch( msg.type )
        {
    
        case 5:
        case 6:
        case 7:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
            return baTraverse( msg);
    
        case 19:
            return baChange( msg);
    
        case 34:
            return baReadWrite( msg);
    
        }
        return 0;
    }
}
