package com.syrilor;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import javax.swing.JPanel;
import org.netbeans.junit.NbTestCase;

/**
 * The drawing path: a drawing saved in the ASCII format is loaded, a named resource is set and
 * read back, and the viewport is rendered into an off-screen image.
 */
public class GlgDrawingTest extends NbTestCase
{
    public GlgDrawingTest( String name )
    {
        super( name );
    }

    @Override
    protected void setUp() throws Exception
    {
        GlgObject.Init();
    }

    /**
     * A viewport holding one filled square named "IN" in the middle of the world area.
     */
    static GlgViewport MakeDrawing()
    {
        GlgViewport vp = new GlgViewport();
        GlgPolygon square = new GlgPolygon( 4, null );
        square.name = "IN";
        double[][] corners = { { -500, -500 }, { 500, -500 }, { 500, 500 }, { -500, 500 } };
        GlgDynArray points = (GlgDynArray) square.pt_array;
        for( int i = 0; i < 4; ++i )
        {
            GlgGDataValue value = (GlgGDataValue) ( (GlgDataPoint) points.array[ i ] ).data_obj;
            value.value.x = corners[ i ][ 0 ];
            value.value.y = corners[ i ][ 1 ];
        }
        ( (GlgDDataValue) ( (GlgDataPoint) square.fill_type ).data_obj ).value = GlgObject.FILL_EDGE;
        vp.Add( square, 0, 0, null, null );
        return vp;
    }

    static BufferedImage Render( GlgObject viewport ) throws Exception
    {
        BufferedImage image = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
        // On the event thread, so the screen's own paint events do not draw at the same time.
        EventQueue.invokeAndWait( () -> {
            Graphics2D g = image.createGraphics();
            viewport.Update();
            GlgXScreen.vpDrawToGraphics( viewport, g );
            g.dispose();
        } );
        return image;
    }

    public void testLoadSetResourceAndDraw() throws Exception
    {
        File file = new File( getWorkDir(), "square.glg" );
        assertTrue( MakeDrawing().SaveObject( file.getPath() ) );

        GlgObject viewport = GlgObject.LoadObject( file.getPath(), GlgObject.FILE );
        assertNotNull( viewport );

        // The viewport draws into a panel, as inside a bean.
        JPanel parent = new JPanel( null );
        parent.setSize( 100, 100 );
        ( (GlgScreen) ( (GlgViewport) viewport ).screen ).parent_widget = parent;
        // Headless there is no screen size to bound a double buffer by.
        ( (GlgScreen) ( (GlgViewport) viewport ).screen ).double_buffering_hint = false;
        viewport.SetupHierarchy();

        int before = Render( viewport ).getRGB( 50, 50 );

        assertTrue( viewport.SetGResource( "IN/FillColor", 1., 0., 0. ) );
        GlgPoint color = viewport.GetGResource( "IN/FillColor" );
        assertEquals( 1., color.x, 0. );
        assertEquals( 0., color.y, 0. );

        BufferedImage after = Render( viewport );
        assertTrue( before != after.getRGB( 50, 50 ) );
        assertEquals( 0xffff0000, after.getRGB( 50, 50 ) );
        // The square covers the middle half only; the corner keeps the background.
        assertTrue( after.getRGB( 5, 5 ) != 0xffff0000 );
    }

    public void testLoadFromStream() throws Exception
    {
        File file = new File( getWorkDir(), "square.glg" );
        assertTrue( MakeDrawing().SaveObject( file.getPath() ) );

        GlgObject viewport;
        try( InputStream in = new FileInputStream( file ) )
        {
            viewport = GlgObject.LoadObject( in, GlgObject.STREAM );
        }
        assertNotNull( viewport );
        assertNotNull( viewport.GetResourceObject( "IN" ) );
    }

    public void testEdgeRebuildsWhenDrawnVertexChanges()
    {
        GlgEdge edge = new GlgEdge( 8, 2, null, null );
        GlgViewport viewport = new GlgViewport();
        viewport.Add( edge, 0, 0, null, null );
        ( (GlgScreen) viewport.screen ).parent_widget = new JPanel( null );
        viewport.SetupHierarchy();
        assertTrue( edge.is_drawn );

        GlgObject vertex = ( (GlgDataPoint) ( (GlgDynArray) ( (GlgPolygon) edge.drawn_obj ).pt_array ).array[ 1 ] ).data_obj;
        ( (GlgGDataValue) vertex ).value.x += 10.;
        vertex.obSendMessage( new GlgMessage( 19 ) );
        assertFalse( edge.is_drawn );
    }

    public void testPrecisionRoundsOnce()
    {
        assertEquals( GlgUtil.printf( "%.1f", 1.2, null ), GlgUtil.printf( "%.1f", 1.24, null ) );
        assertEquals( GlgUtil.printf( "%.1f", -1.3, null ), GlgUtil.printf( "%.1f", -1.26, null ) );
        assertEquals( "[1]", GlgUtil.printf( "[%.0f]", 1.4, null ) );
    }

    public void testUnknownResourceIsRefused()
    {
        GlgViewport viewport = MakeDrawing();
        assertFalse( viewport.SetDResource( "OUT/Visibility", 0. ) );
        assertNull( viewport.GetDResource( "OUT/Visibility" ) );
    }
}
