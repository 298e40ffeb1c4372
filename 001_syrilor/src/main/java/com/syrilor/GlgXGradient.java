/*
 * Static helpers for gradient fills, meant to run in order. InitClip saves the Graphics clip,
 * DrawClip builds the outline polygon and SetClipToObject narrows the clip to that polygon's
 * bounds. GradientFill then paints the polygon, and ResetClip restores the saved clip. The saved
 * clip and the polygon live in static fields, so calls for one object must pair up before the next
 * object starts. DrawXformedPolygon is separate: it transforms and fills the shared fill point
 * array.
 */
package com.syrilor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;

/**
 * Gradient fills: the object's outline becomes the clip, then its box is filled with a linear
 * gradient from the fill colour to the gradient colour of its rendering attributes.
 */
class GlgXGradient
{
    /**
     * Null when there is no Graphics or no clip; ResetClip then passes null, which removes
     * clipping.
     */
    static Shape saved_clip;
    static Polygon clip_polygon;

    static void InitClip( GlgObject screen, GlgObject object, boolean for_print )
    {
        Graphics g = ( (GlgScreen) screen ).drawable;
        saved_clip = ( g == null ) ? null : g.getClip();
        clip_polygon = null;
    }

    /**
     * Collects the outline: n screen points, or the object's box when no points are given.
     */
    static void DrawClip( GlgObject screen, GlgObject object, int[] x_points, int[] y_points,
                          int n, int x_offset, int y_offset, Object unused, int arg1, int arg2 )
    {
        // y_points must be at least as long as x_points' first n entries. The offsets are added to
        // every point.
        if( x_points != null && n > 0 )
        {
            clip_polygon = new Polygon();
            for( int i = 0; i < n; ++i )
                clip_polygon.addPoint( x_points[ i ] + x_offset, y_points[ i ] + y_offset );
        }
        else
        {
            GlgCube box = ( (GlgDrawable) object ).box;
            clip_polygon = new Polygon();
            // The box corners are truncated to int, so fractional coordinates round toward zero.
            clip_polygon.addPoint( (int) box.p1.x, (int) box.p1.y );
            clip_polygon.addPoint( (int) box.p2.x, (int) box.p1.y );
            clip_polygon.addPoint( (int) box.p2.x, (int) box.p2.y );
            clip_polygon.addPoint( (int) box.p1.x, (int) box.p2.y );
        }
    }

    static void SetClipToObject( GlgObject screen, GlgObject object )
    {
        Graphics g = ( (GlgScreen) screen ).drawable;
        if( g != null && clip_polygon != null )
            g.clipRect( clip_polygon.getBounds().x, clip_polygon.getBounds().y,
                        clip_polygon.getBounds().width + 1, clip_polygon.getBounds().height + 1 );
    }

    static void GradientFill( GlgObject screen, GlgObject object )
    {
        Graphics g = ( (GlgScreen) screen ).drawable;
        if( !( g instanceof Graphics2D ) || clip_polygon == null )
            return;

        Graphics2D g2 = (Graphics2D) g;
        // The gradient starts at the current Graphics colour. Without a gradient colour both ends
        // are equal and the fill is solid.
        Color from = g2.getColor();
        Color to = from;

        GlgObject ext = ( (GlgDrawable) object ).extensions;
        if( ext instanceof GlgRenderingAttr && ( (GlgRenderingAttr) ext ).grad_color_obj != null )
        {
            GlgPoint c = ( (GlgGDataPoint) ( (GlgRenderingAttr) ext ).grad_color_obj ).xf_value;
            // Each colour component is clamped to 0..1 before it becomes a float Color.
            to = new Color( Clamp( c.x ), Clamp( c.y ), Clamp( c.z ) );
        }

        java.awt.Rectangle r = clip_polygon.getBounds();
        Paint saved_paint = g2.getPaint();
        // The gradient runs vertically, from the top of the outline's bounds to its bottom.
        g2.setPaint( new GradientPaint( r.x, r.y, from, r.x, r.y + r.height, to ) );
        g2.fillPolygon( clip_polygon );
        g2.setPaint( saved_paint );
    }

    static float Clamp( double v )
    {
        // Out-of-range values are pinned: 1.2 becomes 1.0 and -0.1 becomes 0.0.
        return (float) ( v < 0. ? 0. : v > 1. ? 1. : v );
    }

    static void ResetClip( GlgObject screen, boolean for_print )
    {
        Graphics g = ( (GlgScreen) screen ).drawable;
        if( g != null )
            g.setClip( saved_clip );
        // Both fields are cleared so the next fill starts without an old outline.
        saved_clip = null;
        clip_polygon = null;
    }

    /**
     * Fills the first n points of GlgGlobal.FillPtArray, transformed by matrix when one is given.
     */
    static void DrawXformedPolygon( GlgObject screen, GlgObject matrix, int n, boolean auto_dir )
    {
        // n must not exceed the length of GlgGlobal.FillPtArray.
        int[] x = new int[ n ], y = new int[ n ];
        GlgPoint p = new GlgPoint();

        for( int i = 0; i < n; ++i )
        {
            if( matrix != null )
                ( (GlgMatrix) matrix ).mtTransformGPoint( GlgGlobal.FillPtArray[ i ], p );
            else
                p.CopyFrom( GlgGlobal.FillPtArray[ i ] );
            // Coordinates are rounded to the nearest pixel, so 3.5 becomes 4.
            x[ i ] = (int) Math.round( p.x );
            y[ i ] = (int) Math.round( p.y );
        }

        GlgXDraw.DrawPolygon( screen, x, y, n, true );
    }
}
