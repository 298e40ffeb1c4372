/*
 * Loads the image named by the image's file resource through the AWT toolkit and draws it into the
 * image's box. The GlgImage itself is passed as the ImageObserver for both loading and drawing. A
 * supplied image is kept when images are unset.
 */
package com.syrilor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Image loading and drawing for GlgImage.
 */
class GlgXImage
{
    /**
     * Starts loading a supplied image so its size becomes known.
     */
    static void imPrepareImage( GlgObject image )
    {
        GlgImage im = (GlgImage) image;
        // Nothing is prepared while GlgGlobal.toolkit is null; prepareImage only starts
        // asynchronous loading.
        if( im.pixmap != null && GlgGlobal.toolkit != null )
            GlgGlobal.toolkit.prepareImage( im.pixmap, -1, -1, im );
    }

    /**
     * Opens the image file named by the image's file resource. Returns false if it can't be opened.
     */
    static boolean imSetImage( GlgImage image )
    {
        // A pixmap that is already set is kept, so a supplied image is never reloaded from the
        // file.
        if( image.pixmap != null )
            return true;

        String name = ( image.file_obj == null ) ? null : ( (GlgSDataPoint) image.file_obj ).xf_value;
        if( name == null || name.length() == 0 )
            return false;

        try
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // A colon after the second character marks a URL. "file:pic.gif" has its colon at 4
            // and is read as a URL, while "C:\pic.gif" has its colon at 1 and is read as a path.
            if( name.indexOf( ':' ) > 1 )
                image.pixmap = toolkit.getImage( new URL( name ) );
            else
                image.pixmap = toolkit.getImage( image.load_path == null ? name : image.load_path + name );
        }
        catch( Exception e )
        {
            // A malformed URL lands here and is reported without aborting.
            GlgGlobal.ErrorHandler( "Can't open image <" + name + ">.", false );
            return false;
        }

        imPrepareImage( image );
        return image.pixmap != null;
    }

    static void imUnsetImage( GlgImage image )
    {
        // A supplied image survives unsetting; only images loaded from files are dropped.
        if( !image.supplied_image )
            image.pixmap = null;
    }

    static void imSetPixmap( GlgImage image )
    {
        imPrepareImage( image );
    }

    static void imUnsetPixmap( GlgImage image )
    {
    }

    static void imScalePixmap( GlgImage image )
    {
    }

    /**
     * Draws the image into its box.
     */
    static int imDraw( GlgImage image, GlgMessage msg )
    {
        GlgObject screen = ( (GlgViewport) image.viewport ).screen;
        Graphics g = ( (GlgScreen) screen ).drawable;
        Image pixmap = image.pixmap;
        if( g == null || pixmap == null )
            return 0;

        GlgCube box = image.box;
        // The box corners are normalised, so either corner order gives the same top-left point and
        // positive size.
        int x = (int) Math.min( box.p1.x, box.p2.x );
        int y = (int) Math.min( box.p1.y, box.p2.y );
        int w = (int) Math.abs( box.p2.x - box.p1.x );
        int h = (int) Math.abs( box.p2.y - box.p1.y );

        // A zero width or height draws the image at its natural size instead of scaling it.
        if( w > 0 && h > 0 )
            g.drawImage( pixmap, x, y, w, h, image );
        else
            g.drawImage( pixmap, x, y, image );
        return 0;
    }
}
