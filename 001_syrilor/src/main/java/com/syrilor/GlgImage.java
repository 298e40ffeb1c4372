/*
 * Represents an image drawable whose file name, anchoring and control points are held as child
 * data objects, with the actual loading, pixmap handling and drawing delegated to GlgXImage.
 * SendMessage routes each message type to a handler. imHISetup loads the image and fixes width and
 * height. imDISetup then uses that size, together with the anchoring, to widen the bounding box.
 * imReset undoes setup. While loading runs asynchronously, imageUpdate records the size and the
 * progress flags that the rest of the object reads.
 */
package com.syrilor;

import java.awt.Image;
import java.awt.image.ImageObserver;

/** Image object.
 */

public class GlgImage extends GlgDrawable implements GlgInterface, ImageObserver
{

  /**
   * Drops child references and flushes the pixmap so its image resources can be released; the null
   * check skips flushing when no pixmap was ever set.
   */
  protected void finalize() throws Throwable
  {
    file_obj    = null;
    anchoring_obj = null;
    point1_obj  = null;
    point2_obj  = null;
    real_image  = null;
    load_path   = null;
 
    if( pixmap != null )
    {
      pixmap.flush();
      pixmap = null;
    }
  }

  /**
   * The constructor maps 0 to 1. Type 2 takes the two-point path: point2 is traversed and the
   * pixmap is scaled. Every other value uses point1 plus anchoring.
   */
  byte type;		    // Image Type.
  GlgObject file_obj;	    // Image File name and a flag.
  GlgObject anchoring_obj;  // Image anchoring pt No. and size calc. 
  GlgObject point1_obj, point2_obj; // Control Points.
  public GlgObject real_image; // Pointer to Image Reference.
  public int width;        // Actual Image Width in pixels.
  public int height;       // Actual Image Height in pixels.

  int usage_count;	   // How many times pixmap is being used.
  /**
   * True for every constructed object; only the private clone made by SetImageData sets it false.
   * Setup and reset manage the pixmap only when it is true.
   */
  boolean is_reference;
  boolean supplied_image;
  boolean open_failed;
  /**
   * partially_loaded turns true once both width and height have arrived, or when loading completes
   * or fails.
   */
  boolean partially_loaded; // partially loaded
  boolean completely_loaded; // completely loaded
  boolean got_width; // width info received
  boolean got_height; // height info received
  String load_path;

  Image pixmap;

  /**
   * Allowed only before setup, otherwise it reports an error and returns false. A full clone holds
   * the given image as a non-reference. supplied_image marks real_image as caller-supplied, so
   * imReset keeps it.
   */
  public boolean SetImageData( Image image ) 
  {  
    if( image_set_up )
    {
      GlgGlobal.ErrorHandler(
       "Image has been already setup.", false );
      return false;
    }

    GlgObject pixel_image = obCloneTop( GlgObject.FULL_CLONE );

    ((GlgImage) pixel_image).is_reference = false;

    ((GlgImage) pixel_image).pixmap = image;

    supplied_image = true;
    real_image = pixel_image;

    GlgXImage.imPrepareImage( pixel_image );

    return true;
  } // SetImageData

  // ImageObserver interface

  public boolean imageUpdate( Image image, int infoflags, int x, int y, int w, int h ) 
  {
    // infoflags is tested bit by bit, so a call carrying several bits at once is handled for each.
    if( ( infoflags & ( ABORT | ERROR ) ) != 0 )
    {
       // With supress_abort set, errors are neither reported nor recorded as a failure, but false
       // is still returned so the loader stops sending updates.
       if( !supress_abort )
       {
         GlgGlobal.ErrorHandler(
          "Error or aborted image loading: " + 
          ((GlgSDataValue) ((GlgDataPoint) file_obj).data_obj).xf_value, false );
         open_failed = true;
         partially_loaded = true;
         completely_loaded = true;
       }
       return false;
    }

    if( ( infoflags & WIDTH ) != 0 )
    {
       width = w;
       got_width = true;
    }

    if( ( infoflags & HEIGHT ) != 0 )
    {
       height = h;
       got_height = true;
    }

    // For example, if WIDTH arrives alone, partially_loaded stays false; a later call with HEIGHT
    // makes it true.
    if( ( infoflags & ( WIDTH | HEIGHT ) ) != 0 )
       partially_loaded = got_width && got_height;

    if( ( infoflags & ALLBITS ) != 0 )
    {
       completely_loaded = true;
       partially_loaded = true;

       /* Should not happen, but we can recover from that: */
       if( !got_width && pixmap != null )
       {
         // With this observer, getWidth returns -1 while the width is still unknown, which is
         // reported as an error.
         width = pixmap.getWidth( this );
         if( width == -1 )
           GlgGlobal.ErrorHandler( "Can't determine image width.", true );
         else
           got_width = true;
       }

       /* Should not happen, but we can recover from that: */
       if( !got_height && pixmap != null )
       {
         height = pixmap.getHeight( this );
         if( height == -1 )
           GlgGlobal.ErrorHandler( "Can't determine image height.", true );
         else
           got_height = true;
       }

       // After ALLBITS, returning false tells the loader that no more updates are wanted.
       return false;
    }

    /* More updates are wanted. */
    return true;
  } // imageUpdate


  boolean supress_abort; // Suppresses reporting of image loading errors
  boolean precise_size;

  /**
   * Type 0 becomes 1. The file name is wrapped in a string value inside a data point. Anchoring
   * defaults to 0.0, which imDISetup decodes as X 0 and Y 0, the centred case on both axes.
   */
  public GlgImage( int image_type, String file_name, String load_path_arg )
  {
    super();
    super.type = 29;
    obj_level = 3;
    obCreate();

    if( image_type == 0 )
      type = (byte) 1;
    else
      type = (byte) image_type;

    point1_obj  = new GlgGDataPoint( 1, null );
    point2_obj  = new GlgGDataPoint( 1, null );
    precise_size = true;

    file_obj = new GlgSDataValue( file_name );
    // Reassigned so file_obj is the data point wrapping the value; imageUpdate and imHISetup reach
    // the name through its data_obj.
    file_obj = new GlgSDataPoint( 0, file_obj );
    load_path = load_path_arg;

    /* Use 0 as default anchoring. */
    anchoring_obj = new GlgDDataPoint( 0, null );
    ((GlgDDataValue) ((GlgDataPoint) anchoring_obj).data_obj).value = 0.0;

    is_reference = true;
  }

  /**
   * Clones each child with the same copy flags and copies type, load_path and precise_size. Size,
   * pixmap and load flags are not copied. is_reference is forced true, which is why SetImageData
   * resets it on its clone afterwards.
   */
  GlgImage( GlgObject ob0, int copy_flags ) 
  {
    super();
    super.type = 29;
    obj_level = 3;

    GlgImage ib0 = (GlgImage) ob0;

    file_obj = ib0.file_obj == null ? null :
             ib0.file_obj.obClone( copy_flags );

    anchoring_obj = ib0.anchoring_obj == null? null :
                  ib0.anchoring_obj.obClone( copy_flags );

    point1_obj = ib0.point1_obj == null ? null :
               ib0.point1_obj.obClone( copy_flags );

    point2_obj = ib0.point2_obj == null ? null :
               ib0.point2_obj.obClone( copy_flags );

    type = ib0.type;
    load_path = ib0.load_path;
    precise_size = ib0.precise_size;
    is_reference = true;
  }

  public GlgObject Clone( int copy_flags )
  {
    return new GlgImage( this, copy_flags );
  }

  GlgImage( GlgMessage msg ) 
  {
    super();
    super.type = 29;
    obj_level = 3;

    imReadWrite( msg );
    is_reference = true;
  }

  /**
   * Serves both directions: when streamType is 34 each field is written, otherwise it is read, so
   * both branches must keep the same field order.
   */
  int imReadWrite( GlgMessage msg ) 
  {
    GlgStream ds = (GlgStream) msg.context;

    if( ds.streamType == 34 )
      ds.WriteByte( type );
    else
      type = ds.ReadByte();

    if( ds.streamType == 34 )
      ds.WriteObject( file_obj );
    else
      file_obj = ds.ReadObject();

    if( ds.streamType == 34 )
      ds.WriteObject( anchoring_obj );
    else
      anchoring_obj = ds.ReadObject();

    if( ds.streamType == 34 )
      ds.WriteObject( point1_obj );
    else
      point1_obj = ds.ReadObject();

    if( ds.streamType == 34 )
      ds.WriteObject( point2_obj );
    else
      point2_obj = ds.ReadObject();

    if( msg.type == 35 )
      load_path = ds.path;

    // For message type 35 with version below 34, no precise_size byte is read and the value
    // defaults to true.
    if( ( msg.type == 35 && msg.version < 34 ) )
    {
      precise_size = true;
    }
    else if( ds.streamType == 34 )
    {
      ds.WriteByte( precise_size ? (byte) 1 : (byte) 0 );
    }
    else
    {
      byte ps;

      ps = ds.ReadByte();
      precise_size = ps != 0;
    }

    return 0;
  }

  /**
   * Children are set up before the file name value is sent message 6 and the image is loaded. On
   * failure a 16x16 size is set so imDISetup still has a size to work with. Type 2 skips
   * imSetPixmap.
   */
  int imHISetup( GlgMessage msg ) 
  {
    imTraverseUsedNoCP( msg );
    imTraverseUsedCP( msg );

    ((GlgDataPoint) file_obj).data_obj.obSendMessage(
      new GlgMessage( 6 ) );

    // Load the actual image
    open_failed = !GlgXImage.imSetImage( this );

    if( open_failed )
    {
      width = 16;
      height = 16;
    }
    else if( is_reference )
      if( type == 2 )
	/* Nothing - didn't use up a reference */;
      else
	GlgXImage.imSetPixmap( this );

    return 0;
  }

  /**
   * Reverses imHISetup. real_image is cleared only when it was not supplied through SetImageData,
   * so a supplied image survives a reset.
   */
  int imReset( GlgMessage msg ) 
  {
    imTraverseUsedNoCP( msg );
    imTraverseUsedCP( msg );

    if( is_reference )
      GlgXImage.imUnsetPixmap( this );

    GlgXImage.imUnsetImage( this );

    if( is_reference && ! supplied_image )
      real_image = null; /* Now a copy */

    return 0;
  }

  /**
   * Control points are traversed with msg.mode set to 1, and the caller's mode is restored
   * afterwards. Type 2 scales the pixmap; other types widen the box only after a change has been
   * flagged.
   */
  int imDISetup( GlgMessage msg ) 
  {
    imTraverseUsedNoCP( msg );

    int save_msg_mode = msg.mode;
    msg.mode = 1;
    imTraverseUsedCP( msg );
    msg.mode = save_msg_mode;

    if( is_reference )
    {
      if( type == 2 )
        GlgXImage.imScalePixmap( this );
      else if( box_changed )
      {
	/* Low 4 bits hold the X anchoring, the next 4 bits the Y anchoring. */
	int anchoring = (int) ((GlgDDataPoint) anchoring_obj).xf_value;
	// For example, anchoring 33 gives x_anchoring 1, which extends p2.x by the width, and
	// y_anchoring 2, which moves p1.y down by the height.
	int x_anchoring = anchoring & 15; 
	int y_anchoring = ( anchoring & 240 ) >> 4;

        GlgCube box = this.box;
        int w = this.width;
        int h = this.height;

        switch( x_anchoring )
        {
          case 1:
           box.p2.x += w;
           break;

          case 2:
           box.p1.x -= w;
           break;

          default:
           // Centring adds (w+1)/2 on each side, so a width of 5 grows the box by 3 on each side,
           // 6 in total.
           box.p1.x -= ( w + 1 ) / 2;
           box.p2.x += ( w + 1 ) / 2;
           break;
        }

        switch( y_anchoring )
        {
          case 1:
           box.p2.y += h;
           break;

          case 2:
           box.p1.y -= h;
           break;

          default:
           box.p1.y -= ( h + 1 ) / 2;
           box.p2.y += ( h + 1 ) / 2 ;
           break;
        }
      }
    }

    return 0;
  }

  int imTraverseUsedNoCP( GlgMessage msg ) 
  {
    file_obj.obSendMessage( msg );
    // Type 2 never reads anchoring in imDISetup, so anchoring is not traversed for it.
    if( type != 2 )
      anchoring_obj.obSendMessage( msg );

    return 0;
  }

  int imTraverseUsedCP( GlgMessage msg ) 
  {
    point1_obj.obSendMessage( msg );
    if( type == 2 )
      point2_obj.obSendMessage( msg );

    return 0;
  }

  /**
   * Unlike the two used-object traversals, this sends the message to all four children whatever
   * the type.
   */
  int imTraverseSaved( GlgMessage msg ) 
  {
    file_obj.obSendMessage( msg );
    anchoring_obj.obSendMessage( msg );
    point1_obj.obSendMessage( msg );
    point2_obj.obSendMessage( msg );

    return 0;
  }

  int imChange( GlgMessage msg ) 
  {
    GlgObject changed_ob = (GlgObject) msg.arg1;
    // Only a change to the file name clears is_updated. Any change sets box_changed, so the next
    // imDISetup recomputes the box.
    if( changed_ob == file_obj )
      is_updated = false;

    box_changed = true;

    return 0;
  }

  int imIsSelected( GlgMessage msg ) 
  {
    // Always reports the object as selected.
    return 1;
  }

  /* GlgInterface methods */

   public Object GetSpecAttribute( int attribute_id )
   {
     // type is returned boxed as a Double; any id not listed reports an error and returns null.
     switch( attribute_id )
     {
       case 27:
        return point1_obj;
       case 28:
        return point2_obj;
       case 42:
        return anchoring_obj;
       case 150:
        return Double.valueOf( type ); // Convert to Object
       case 151:
        return file_obj;
       default:
        break;
     }

     GlgGlobal.ErrorHandler( "Invalid default case.", true );
     return null;
   }

   public boolean SetSpecAttribute( int attribute_id, Object value )
   {
     switch( attribute_id )
     {
       case 27:
        // When the field is null or its object's type is not 3, the value replaces the field and
        // the result says whether it is non-null. Otherwise the value is passed to SetAttr on the
        // existing object. The same rule applies to ids 28, 42 and 151.
        if( point1_obj == null || ((GlgObject)point1_obj).type != 3 )
	  point1_obj = (GlgObject) value;
	else
          return GlgAttribute.SetAttr( point1_obj, value );

        return point1_obj != null;
       case 28:
        if( point2_obj == null || ((GlgObject)point2_obj).type != 3 )
	  point2_obj = (GlgObject) value;
	else
          return GlgAttribute.SetAttr( point2_obj, value );

        return point2_obj != null;
       case 42:
        if( anchoring_obj == null || ((GlgObject)anchoring_obj).type != 3 )
	  anchoring_obj = (GlgObject) value;
	else
          return GlgAttribute.SetAttr( anchoring_obj, value );

        return anchoring_obj != null;
       case 150:
        // Expects a Double and truncates it, so 2.7 sets type 2.
        type = (byte) ((Double) value ).doubleValue();  // Convert to the primitive type
        break;
       case 151:
        if( file_obj == null || ((GlgObject)file_obj).type != 3 )
	  file_obj = (GlgObject) value;
	else
          return GlgAttribute.SetAttr( file_obj, value );

        return file_obj != null;

       default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        return false;
     }

     return true;
   }

   public int SendMessage( GlgMessage msg )
   {
    // Message types not listed fall through and return 0.
    switch( msg.type )
    {
      case 34:
       return imReadWrite( msg );

      case 24:
      case 25:
      case 26:
       return imTraverseUsedCP( msg );

      case 7:
       return imReset( msg );

      case 5:
       return imHISetup( msg );

      case 6:
       return imDISetup( msg );

      case 36:
      case 37:
       return GlgXImage.imDraw( this, msg );

      case 22:
      case 23:
       return imIsSelected( msg );

      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
       return imTraverseSaved( msg );

      case 16:
      case 17:
       return obAddToDrawList( msg );

      case 19:
       return imChange( msg );

      default:
       break;
      }

     return 0;
   } // SendMessage

} // GlgImage
