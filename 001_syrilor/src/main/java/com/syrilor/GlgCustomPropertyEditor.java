/*
 * Lets a bean builder edit a GlgBeanComponent property through a property sheet instead of text.
 * The builder paints a placeholder box, then asks for the custom editor. getCustomEditor stores
 * the bean being edited and builds a GlgPropertySheetBean on a copy of a shared drawing. It
 * returns that sheet inside a scroll pane.
 */
package com.syrilor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.beans.PropertyEditorSupport;

public class GlgCustomPropertyEditor extends PropertyEditorSupport
{

    static GlgObject drawing_template;
    GlgObject drawing;

    GlgPropertySheetBean editor;
    ScrollPane scroll_pane;

    GlgBeanComponent bean;

    public boolean isPaintable()
    {
	return true;
    }

    /**
     * Centers the text in the box: for a box 100 wide and 20 high, a text 60 wide with ascent 10
     * starts at x + 20, with its baseline at y + 15.
     */
    public void paintValue( Graphics g, Rectangle box )
    {
	g.setColor( Color.white );
	g.fillRect( box.x, box.y, box.width, box.height );
	g.setColor( Color.black );
	g.drawRect( box.x, box.y, box.width, box.height );

	final String text = "Click to Edit";
	FontMetrics fm = GlgGlobal.toolkit.getFontMetrics( g.getFont() );
	int text_width = fm.stringWidth( text );
	int text_ascent = fm.getAscent();
	g.drawString( text, box.x + ( box.width - text_width ) / 2,
		      box.y + box.height - ( box.height - text_ascent ) / 2 );
    }

    /**
     * Returning null tells the JavaBeans property sheet that the value has no text form, so it
     * uses the painted value and the custom editor instead.
     */
    public String getAsText()
    {
	return null;
    }

    public String getJavaInitializationString()
    {
	return null;
    }

    public boolean supportsCustomEditor()
    {
	return true;
    }

    public Component getCustomEditor()
    {
	bean = (GlgBeanComponent) getValue();

	return CreateEditor();
    }

    /**
     * The bean field must already be set, since it is handed to the new sheet.
     */
    Component CreateEditor()
    {
	// Temporarily turn off load_colors_ext while the editor is built.
	boolean load_colors_ext = GlgGlobal.load_colors_ext;
	GlgGlobal.load_colors_ext = false;

	// The template drawing is loaded only once and kept in a static field, so every editor shares
	// it.
	if ( drawing_template == null )
	{
	    drawing_template =
		GlgObject.LoadWidget( "/property_sheet_drawing.txt", 1 );
	    // Clear the row label string.
	    drawing_template.SetSResource( "Series/Row/Label/String", "" );
	}

	editor = new GlgPropertySheetBean();
	editor.bean = bean;
	editor.custom_editor = this;

	// Each editor works on its own copy, so edits never touch the shared template.
	drawing = drawing_template.CopyObject();
	editor.SetDrawingObject( drawing );
	editor.setLocation( 0, 0 );

	scroll_pane = new ScrollPane( ScrollPane.SCROLLBARS_AS_NEEDED );
	int num_rows = editor.GetNumRows();
	final int max_rows = 10;
	// The view shows at most 10 rows and scrolls beyond that. For example, with 15 rows of height
	// 18, an editor width of 200 and a left inset of 2, the pane is 224 by 189.
	if ( num_rows > max_rows )
	    num_rows = max_rows;
	int border_width2 = 2 * editor.getInsets().left;
	int scroller_width_space = 20;
	int scroller_height_space = 5;
	scroll_pane.setSize( editor.GetWidth() + border_width2 +
			     scroller_width_space,
			     num_rows * editor.GetRowHeight() +
			     border_width2 + scroller_height_space );
	scroll_pane.add( editor );

	// Restore the previous setting.
	GlgGlobal.load_colors_ext = load_colors_ext;

	return scroll_pane;
    }

}
