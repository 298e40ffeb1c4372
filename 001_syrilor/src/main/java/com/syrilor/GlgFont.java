package com.syrilor;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Font object holding four name data points (X, Windows, Java, PostScript) plus cached runtime
 * fields such as real_font, font_object and font_metrics that these methods never fill. Every
 * constructor ends with is_reference set to true.
 */
public class GlgFont extends GlgObject implements GlgInterface {
    GlgObject x_name_obj;
    GlgObject win_name_obj;
    GlgObject java_name_obj;
    GlgObject ps_name_obj;
    boolean is_reference;
    String full_name;
    String ps_name;

    GlgObject real_font;
    int usage_count;
    boolean is_monospaced;
    GlgObject font_struct;
    int pixel_size;
    int descent;
    int ascent;
    int width;
    Font font_object;
    FontMetrics font_metrics;

    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
	x_name_obj = null;
	win_name_obj = null;
	java_name_obj = null;
	ps_name_obj = null;
	full_name = null;
	ps_name = null;
	real_font = null;
	font_struct = null;
	font_object = null;
	font_metrics = null;
	super.finalize();
    }

    /**
     * The X and Windows names always get fixed defaults here. A null java_name falls back to
     * "Monospaced-plain-12". A null ps_name leaves the PostScript data point with whatever value
     * GlgSDataPoint starts with.
     */
    public GlgFont(String java_name, String ps_name) {
	type = 27; /* font object type */
	obj_level = 0;

	obCreate();

	x_name_obj = new GlgSDataPoint(0, null);
	((GlgSDataValue) (((GlgDataPoint) x_name_obj).data_obj)).value = "-adobe-courier-bold-r-normal--12-120-75-75-m-70-iso8859-1";

	win_name_obj = new GlgSDataPoint(0, null);
	((GlgSDataValue) (((GlgDataPoint) win_name_obj).data_obj)).value = "Courier New 12";

	java_name_obj = new GlgSDataPoint(0, null);
	if (java_name != null)
	    ((GlgSDataValue) (((GlgDataPoint) java_name_obj).data_obj)).value = java_name;
	else
	    ((GlgSDataValue) (((GlgDataPoint) java_name_obj).data_obj)).value = "Monospaced-plain-12";

	ps_name_obj = new GlgSDataPoint(0, null);
	if (ps_name != null)
	    ((GlgSDataValue) ((GlgDataPoint) ps_name_obj).data_obj).value = ps_name;

	// foHISetup loads the font through GlgXText.foLoad only when is_reference is false, so a font
	// built here is not loaded by setup.
	is_reference = true;
    }

    /**
     * Delegates to the copy constructor, which copies only the four name objects and none of the
     * cached runtime fields.
     */
    public GlgObject Clone(int copy_type) {
	return new GlgFont(this, copy_type);
    }

    /**
     * Each name object is cloned with the same copy_type, and a null name in the source stays null
     * in the copy.
     */
    GlgFont(GlgObject source, int copy_type) {
	type = 27;
	obj_level = 0;

	x_name_obj = (((GlgFont) source).x_name_obj == null) ? null : ((GlgFont) source).x_name_obj.obClone(copy_type);
	win_name_obj = (((GlgFont) source).win_name_obj == null) ? null : ((GlgFont) source).win_name_obj.obClone(copy_type);
	java_name_obj = (((GlgFont) source).java_name_obj == null) ? null : ((GlgFont) source).java_name_obj.obClone(copy_type);
	ps_name_obj = (((GlgFont) source).ps_name_obj == null) ? null : ((GlgFont) source).ps_name_obj.obClone(copy_type);

	is_reference = true;
    }

    /**
     * All four name objects come from the stream through foReadWrite.
     */
    GlgFont(GlgMessage message) {
	type = 27;
	obj_level = 0;

	foReadWrite(message);

	is_reference = true;
    }

    /**
     * One method serves both directions: stream type 34 writes and any other type reads. Reads and
     * writes therefore follow the same order, X, Windows, Java, then PostScript, so stored and
     * loaded layouts match.
     */
    int foReadWrite(GlgMessage message) {
	GlgStream stream = (GlgStream) message.context;

	/* Older files store only the Java font name; use defaults for the rest. */
	if (message.type == 35 && message.version < 39) {
	    if (stream.streamType == 34) /* write mode */
		stream.WriteObject(java_name_obj);
	    else
		java_name_obj = stream.ReadObject();

	    x_name_obj = new GlgSDataPoint(0, null);
	    ((GlgSDataValue) ((GlgDataPoint) x_name_obj).data_obj).value = "-adobe-courier-bold-r-normal--12-120-75-75-m-70-iso8859-1";

	    win_name_obj = new GlgSDataPoint(0, null);
	    ((GlgSDataValue) ((GlgDataPoint) win_name_obj).data_obj).value = "Courier New 12";
	}

	else {
	    if (stream.streamType == 34)
		stream.WriteObject(x_name_obj);
	    else
		x_name_obj = stream.ReadObject();

	    if (stream.streamType == 34)
		stream.WriteObject(win_name_obj);
	    else
		win_name_obj = stream.ReadObject();

	    if (stream.streamType == 34)
		stream.WriteObject(java_name_obj);
	    else
		java_name_obj = stream.ReadObject();
	}

	// The PostScript name is always the last entry in both layouts.
	if (stream.streamType == 34)
	    stream.WriteObject(ps_name_obj);
	else
	    ps_name_obj = stream.ReadObject();

	return 0;
    }

    /**
     * Requires all four name objects to be non-null, since each one receives the message directly.
     */
    int foTraverse(GlgMessage message) {
	x_name_obj.obSendMessage(message);
	win_name_obj.obSendMessage(message);
	java_name_obj.obSendMessage(message);
	ps_name_obj.obSendMessage(message);

	return 0;
    }

    int foHISetup(GlgMessage message) {
	foTraverse(message);

	// Traversal runs first, so the name objects are set up before any load.
	if (!is_reference)
	    GlgXText.foLoad(this);

	return 0;
    }

    int foReset(GlgMessage message) {
	foTraverse(message);

	// Unloading happens whatever the value of is_reference.
	GlgXText.foUnload(this);

	return 0;
    }

    int foChange(GlgMessage message) {
	// Only a change to the Java name clears is_updated; changes to the other names leave it as is.
	if (message.arg1 == java_name_obj)
	    is_updated = false;

	return 0;
    }

    public Object GetSpecAttribute(int attr) {
	switch (attr) {
	case 102: /* Java font name */
	    return java_name_obj;

	case 103: /* PostScript font name */
	    return ps_name_obj;

	default:
	    // An unknown code reports through ErrorHandler and then returns null.
	    GlgGlobal.ErrorHandler("Invalid default case.", true);
	}

	return null;
    }

    public boolean SetSpecAttribute(int attr, Object value) {
	switch (attr) {
	case 102:
	    // When the current object has type 3, the value goes into it and SetAttr's result is
	    // returned. Otherwise the value replaces the reference, so passing null clears it and
	    // returns false.
	    if (java_name_obj != null && ((GlgObject) java_name_obj).type == 3)
		return GlgAttribute.SetAttr(java_name_obj, value);
	    else
		java_name_obj = (GlgObject) value;
	    return java_name_obj != null;

	case 103:
	    if (ps_name_obj != null && ((GlgObject) ps_name_obj).type == 3)
		return GlgAttribute.SetAttr(ps_name_obj, value);
	    else
		ps_name_obj = (GlgObject) value;
	    return ps_name_obj != null;

	default:
	    GlgGlobal.ErrorHandler("Invalid default case.", true);
	}

	return false;
    }

    public int SendMessage(GlgMessage message) {
	// Types 6 and 29 to 33 are only forwarded to the name objects, and unlisted types return 0
	// without action.
	switch (message.type) {
	case 5:
	    return foHISetup(message);

	case 6:
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:
	    return foTraverse(message);

	case 7:
	    return foReset(message);

	case 19:
	    return foChange(message);

	case 34:
	    return foReadWrite(message);
	}

	return 0;
    }

};
