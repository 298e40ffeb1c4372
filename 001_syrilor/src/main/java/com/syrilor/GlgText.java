/*
 * Represents a text primitive whose font and screen box are worked out from a set of attribute
 * objects: text data, font type and size, minimum font size, direction, anchoring, color, up to
 * three control points, cursor and start positions, a font-size constraint value and an optional
 * box attribute. SendMessage routes each message type to one handler, such as reading or writing
 * the fields in a fixed order, traversing the attributes the current text type uses, or setup.
 * Setup traverses those attributes and then calls txDICreate. txDICreate picks a font from the
 * screen's font table and changes the inherited box according to the text type: it grows the box
 * around an anchor, fits text into the box, fits it with a cursor, or fits it to a three-point
 * grid. The chosen table entry is kept in used_font, and for the fitting types the chosen index is
 * also stored in the font_size_cn_obj value, which TreatConstrains may override when that value is
 * constrained.
 */
package com.syrilor;

import java.awt.Point;

/**
 * The GlgText class represents the GLG Text primitive. It is used to draw
 * single-line and multi-line text.
 *
 * @see GlgObject
 */
public class GlgText extends GlgDrawable implements GlgInterface {
	/**
	 * Text type, one of the four constants below; it decides which attributes are traversed and
	 * how txDICreate sizes the box.
	 */
	byte type; // can be of types: TX_TYPE, TXS_TYPE, TXC_TYPE,
				// TX_EXT_TYPE
	byte cursor_type;
	byte char_width;
	GlgObject color_obj;
	GlgObject anchoring_obj;
	GlgObject direction_obj;
	/**
	 * Data point whose xf_value is the string that txDICreate measures and copies into char_array.
	 */
	GlgObject text_data_obj;
	GlgObject point1_obj;
	GlgObject point2_obj;
	GlgObject point3_obj;
	GlgObject font_type_obj;
	GlgObject font_size_obj;
	GlgObject min_font_size_obj;
	/**
	 * Font table entry picked by the last txDICreate; null after txReset or when no font in the
	 * allowed size range fits.
	 */
	GlgObject used_font;
	/**
	 * Traversed with the other non-control-point attributes only for TXC_TYPE; txInitScroll moves
	 * it to the end of the text.
	 */
	GlgObject cursor_pos_obj;
	GlgObject text_start_obj;
	GlgObject font_size_cn_obj;
	/**
	 * Optional; when null it is skipped by traversal, by the attribute getters and setters, and
	 * txGetBoxOffset returns 0.
	 */
	GlgObject box_attr;

	/**
	 * Reusable character buffer that txDICreate fills with the current text; char_array_length is
	 * its capacity, which only grows until txReset clears it, so the buffer can be longer than the
	 * text.
	 */
	char[] char_array;
	int char_array_length;

	// Text types
	private final static int TX_TYPE = 1;
	/**
	 * TXS_TYPE is also what the public constructor uses when it is given type 0.
	 */
	private final static int TXS_TYPE = 2;
	private final static int TXC_TYPE = 3;
	private final static int TX_EXT_TYPE = 4;

	/**
	 * Clears every attribute reference before the superclass finalizer runs; the primitive fields
	 * are left as they are.
	 */
	@Override
	protected void finalize() throws Throwable {
		color_obj = null;
		anchoring_obj = null;
		direction_obj = null;
		text_data_obj = null;
		point1_obj = null;
		point2_obj = null;
		point3_obj = null;
		font_type_obj = null;
		font_size_obj = null;
		min_font_size_obj = null;
		used_font = null;
		cursor_pos_obj = null;
		text_start_obj = null;
		font_size_cn_obj = null;
		char_array = null;
		box_attr = null;

		super.finalize();
	}

	/**
	 * Builds a text object with default attributes: anchoring and direction 0, font size 2,
	 * minimum font size 0, and new data points for font type, color, control points, cursor, start
	 * and the constraint value. A type of 0 selects TXS_TYPE; any value other than 1 to 4 is
	 * reported through ErrorHandler, but the object is still built.
	 */
	public GlgText(String text_data, int type) {
		super.type = 15;
		obj_level = 3;

		obCreate();

		if (type == 0)
			this.type = 2;
		else
			this.type = (byte) type;

		// A null text_data leaves text_data_obj null, so the wrapping data point below receives
		// null.
		if (text_data != null)
			text_data_obj = new GlgSDataValue(text_data);

		text_data_obj = new GlgSDataPoint(9, text_data_obj);

		anchoring_obj = new GlgDDataPoint(0, null);
		((GlgDDataValue) ((GlgDataPoint) anchoring_obj).data_obj).value = 0.;

		direction_obj = new GlgDDataPoint(0, null);
		((GlgDDataValue) ((GlgDataPoint) direction_obj).data_obj).value = 0.;

		font_type_obj = new GlgDDataPoint(5, null);
		font_size_obj = new GlgDDataPoint(6, null);
		((GlgDDataValue) ((GlgDataPoint) font_size_obj).data_obj).value = 2.;
		min_font_size_obj = new GlgDDataPoint(8, null);
		((GlgDDataValue) ((GlgDataPoint) min_font_size_obj).data_obj).value = 0.;

		color_obj = new GlgGDataPoint(2, null);

		switch (this.type) {
		case TX_TYPE:
		case TXS_TYPE:
		case TXC_TYPE:
			break;

		case TX_EXT_TYPE:
			break;

		default:
			GlgGlobal.ErrorHandler("Invalid text type in txCreate", true);
			break;
		}

		text_start_obj = new GlgGDataPoint(7, null);
		cursor_pos_obj = new GlgGDataPoint(7, null);

		point1_obj = new GlgGDataPoint(1, null);
		point2_obj = new GlgGDataPoint(1, null);
		point3_obj = new GlgGDataPoint(1, null);

		font_size_cn_obj = new GlgDDataPoint(8, null);
	}

	/**
	 * Copy constructor used by Clone: each attribute object is cloned with obj_mode, null
	 * attributes stay null, and type and cursor_type are copied by value. Unlike the public
	 * constructor it does not call obCreate, and used_font and the character buffer are not
	 * carried over, so the copy starts without them.
	 */
	GlgText(GlgObject obj, int obj_mode) {
		super.type = 15;
		obj_level = 3;

		text_data_obj = (((GlgText) obj).text_data_obj == null) ? null
				: ((GlgText) obj).text_data_obj.obClone(obj_mode);
		type = ((GlgText) obj).type;
		anchoring_obj = (((GlgText) obj).anchoring_obj == null) ? null : ((GlgText) obj).anchoring_obj
				.obClone(obj_mode);
		direction_obj = (((GlgText) obj).direction_obj == null) ? null : ((GlgText) obj).direction_obj
				.obClone(obj_mode);
		cursor_type = ((GlgText) obj).cursor_type;
		font_type_obj = (((GlgText) obj).font_type_obj == null) ? null : ((GlgText) obj).font_type_obj
				.obClone(obj_mode);
		font_size_obj = (((GlgText) obj).font_size_obj == null) ? null : ((GlgText) obj).font_size_obj
				.obClone(obj_mode);
		min_font_size_obj = (((GlgText) obj).min_font_size_obj == null) ? null : ((GlgText) obj).min_font_size_obj
				.obClone(obj_mode);
		color_obj = (((GlgText) obj).color_obj == null) ? null : ((GlgText) obj).color_obj.obClone(obj_mode);

		point1_obj = (((GlgText) obj).point1_obj == null) ? null : ((GlgText) obj).point1_obj.obClone(obj_mode);
		point2_obj = (((GlgText) obj).point2_obj == null) ? null : ((GlgText) obj).point2_obj.obClone(obj_mode);
		point3_obj = (((GlgText) obj).point3_obj == null) ? null : ((GlgText) obj).point3_obj.obClone(obj_mode);
		text_start_obj = (((GlgText) obj).text_start_obj == null) ? null : ((GlgText) obj).text_start_obj
				.obClone(obj_mode);
		cursor_pos_obj = (((GlgText) obj).cursor_pos_obj == null) ? null : ((GlgText) obj).cursor_pos_obj
				.obClone(obj_mode);
		font_size_cn_obj = (((GlgText) obj).font_size_cn_obj == null) ? null : ((GlgText) obj).font_size_cn_obj
				.obClone(obj_mode);
		box_attr = (((GlgText) obj).box_attr == null) ? null : ((GlgText) obj).box_attr.obClone(obj_mode);
	}

	/**
	 * Returns a copy made by the copy constructor, which clones every attribute object with
	 * clone_mode.
	 */
	public GlgObject Clone(int clone_mode) {
		return new GlgText(this, clone_mode);
	}

	/**
	 * Builds the object entirely from a stream: the message context must be a GlgStream positioned
	 * at this object's fields, which txReadWrite reads in its fixed order.
	 */
	GlgText(GlgMessage a_msg) {
		super.type = 15;
		obj_level = 3;

		txReadWrite(a_msg);
	}

	/**
	 * Writes every field when the stream type is 34 and reads it otherwise, using one shared
	 * order. Reader and writer must stay in step, so adding, removing or reordering a field here
	 * changes the stream layout in both directions. The context must be a GlgStream or the cast
	 * fails.
	 */
	int txReadWrite(GlgMessage a_msg) {
		GlgStream stream = (GlgStream) a_msg.context;

		if (stream.streamType == 34)
			stream.WriteByte(type);
		else
			type = stream.ReadByte();

		if (stream.streamType == 34)
			stream.WriteObject(anchoring_obj);
		else
			anchoring_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(direction_obj);
		else
			direction_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteByte(cursor_type);
		else
			cursor_type = stream.ReadByte();

		if (stream.streamType == 34)
			stream.WriteObject(text_data_obj);
		else
			text_data_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(font_type_obj);
		else
			font_type_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(font_size_obj);
		else
			font_size_obj = stream.ReadObject();

		// Messages of type 35 with a version below 35 carry no minimum font size: nothing is read
		// or written, and the field is set to a data point valued 0, matching the constructor
		// default.
		if (a_msg.type == 35 && a_msg.version < 35) {
			min_font_size_obj = new GlgDDataPoint(8, null);
			((GlgDDataValue) ((GlgDataPoint) min_font_size_obj).data_obj).value = 0.;
		} else if (stream.streamType == 34)
			stream.WriteObject(min_font_size_obj);
		else
			min_font_size_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(color_obj);
		else
			color_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(point1_obj);
		else
			point1_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(point2_obj);
		else
			point2_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(point3_obj);
		else
			point3_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(text_start_obj);
		else
			text_start_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(cursor_pos_obj);
		else
			cursor_pos_obj = stream.ReadObject();

		if (stream.streamType == 34)
			stream.WriteObject(font_size_cn_obj);
		else
			font_size_cn_obj = stream.ReadObject();

		// Same rule for box_attr when the version is below 38: it is skipped in the stream and set
		// to null.
		if (a_msg.type == 35 && a_msg.version < 38)
			box_attr = null;
		else if (stream.streamType == 34)
			stream.WriteObject(box_attr);
		else
			box_attr = stream.ReadObject();

		return 0;
	}

	/**
	 * Sends the message to every attribute the current text type uses: first the attributes that
	 * are not control points, then the control points.
	 */
	int txHITraverse(GlgMessage a_msg) {
		txTraverseUsedNoCP(a_msg);
		txTraverseUsedCP(a_msg);

		return 0;
	}

	/**
	 * Traverses like txHITraverse, then drops the chosen font and the character buffer, so the
	 * next txDICreate must pick a font again and reallocate the buffer.
	 */
	int txReset(GlgMessage msg) {
		txHITraverse(msg);
		used_font = null;

		char_array = null;
		char_array_length = 0;

		return 0;
	}

	/**
	 * Attributes are traversed with the caller's flags and control points with flags forced to 1,
	 * then the flags are restored. txDICreate runs last because it reads the xf_value of the
	 * attributes traversed before it.
	 */
	int txDISetup(GlgMessage a_msg) {
		txTraverseUsedNoCP(a_msg);

		int save_flags = a_msg.flags;
		a_msg.flags = 1;

		txTraverseUsedCP(a_msg);
		a_msg.flags = save_flags;

		txDICreate(a_msg);

		return 0;
	}

	/**
	 * Sends the message to all attributes whatever the text type, including control points and
	 * cursor attributes the type does not use. Only box_attr may be null here.
	 */
	int txTraverseSaved(GlgMessage a_msg) {
		text_data_obj.obSendMessage(a_msg);
		font_type_obj.obSendMessage(a_msg);
		font_size_obj.obSendMessage(a_msg);
		min_font_size_obj.obSendMessage(a_msg);
		font_size_cn_obj.obSendMessage(a_msg);
		color_obj.obSendMessage(a_msg);
		direction_obj.obSendMessage(a_msg);
		anchoring_obj.obSendMessage(a_msg);
		text_start_obj.obSendMessage(a_msg);
		cursor_pos_obj.obSendMessage(a_msg);
		point1_obj.obSendMessage(a_msg);
		point2_obj.obSendMessage(a_msg);
		point3_obj.obSendMessage(a_msg);
		if (box_attr != null)
			box_attr.obSendMessage(a_msg);

		return 0;
	}

	/**
	 * Traverses the attributes that are not control points; text_start_obj and cursor_pos_obj are
	 * included only for TXC_TYPE.
	 */
	int txTraverseUsedNoCP(GlgMessage a_msg) {
		text_data_obj.obSendMessage(a_msg);
		font_type_obj.obSendMessage(a_msg);
		font_size_obj.obSendMessage(a_msg);
		color_obj.obSendMessage(a_msg);
		direction_obj.obSendMessage(a_msg);
		anchoring_obj.obSendMessage(a_msg);
		min_font_size_obj.obSendMessage(a_msg);
		font_size_cn_obj.obSendMessage(a_msg);

		if (type == TXC_TYPE) {
			text_start_obj.obSendMessage(a_msg);
			cursor_pos_obj.obSendMessage(a_msg);
		}

		if (box_attr != null)
			box_attr.obSendMessage(a_msg);

		return 0;
	}

	/**
	 * point1_obj is used by every type, point2_obj by TXS_TYPE, TXC_TYPE and TX_EXT_TYPE, and
	 * point3_obj only by TX_EXT_TYPE; TX_TYPE and unknown types use point1_obj alone.
	 */
	int txTraverseUsedCP(GlgMessage a_msg) {
		point1_obj.obSendMessage(a_msg);

		switch (type) {
		case TXS_TYPE:
		case TXC_TYPE:
			point2_obj.obSendMessage(a_msg);
			break;

		case TX_EXT_TYPE:
			point2_obj.obSendMessage(a_msg);
			point3_obj.obSendMessage(a_msg);
			break;

		case TX_TYPE:
		default:
			break;
		}
		return 0;
	}

	/**
	 * Chooses the font and adjusts the inherited box for the current type, returning 0 on every
	 * path. The font type and size values select a row and column of the screen's font table. The
	 * fitting types search downward from the requested size to the minimum size for the largest
	 * font that fits, record the index through the constraint value, and then shrink or widen the
	 * box around the laid-out text.
	 */
	int txDICreate(GlgMessage a_msg) {
		GlgObject text_data = null;
		int nx, ny;
		int width, ascent, descent;
		int font_index = 0, size_index, type_index;
		int ret;

		byte type_tmp = type;
		// obj is the value inside font_size_cn_obj. Its is_constrained flag decides whether
		// TreatConstrains arbitrates the chosen index; otherwise the chosen index is simply stored
		// in it.
		GlgObject obj = ((GlgDataPoint) font_size_cn_obj).data_obj;
		boolean constrained_scale = obj.is_constrained;

		// When nothing has changed, only a constrained fitting type recomputes. It sets is_changed
		// and fonts_pending and re-traverses the control points with flags 1, as txDISetup does,
		// before the full computation. TX_TYPE and unconstrained objects return early, leaving the
		// box and used_font untouched.
		if (!is_changed) {
			if (!constrained_scale)
				return 0;

			if (type_tmp == TX_TYPE)
				return 0;
			is_changed = true;
			fonts_pending = true;

			int save_flags = a_msg.flags;
			a_msg.flags = 1;

			txTraverseUsedCP(a_msg);
			a_msg.flags = save_flags;
		}

		GlgFontTable table = (GlgFontTable) ((GlgScreen) ((GlgViewport) viewport).screen).fonttable;

		// Both indices are truncated from the attribute values and clamped into the table: with 6
		// font sizes, a size value of 9 becomes 5 and -2 becomes 0.
		size_index = (int) ((GlgDDataPoint) font_size_obj).xf_value;
		type_index = (int) ((GlgDDataPoint) font_type_obj).xf_value;

		if (size_index <= 0)
			size_index = 0;
		else if (size_index > table.num_font_sizes - 1)
			size_index = table.num_font_sizes - 1;

		if (type_index <= 0)
			type_index = 0;
		else if (type_index > table.num_font_types - 1)
			type_index = table.num_font_types - 1;

		// For the fitting types, the minimum size bounds the downward search. It is clamped to
		// -1..num_font_sizes-1 and then to at most size_index. With -1 the search can run past
		// index 0 and end with no font; with 0 or more, that index is used when nothing larger
		// fits. Example: size 5 and minimum 7 give font_index 5, so only size 5 is tried.
		if (type_tmp != TX_TYPE) {
			font_index = (int) ((GlgDDataPoint) min_font_size_obj).xf_value;
			if (font_index <= -1)
				font_index = -1;
			else if (font_index > table.num_font_sizes - 1)
				font_index = table.num_font_sizes - 1;
			// Make sure font_index is not larger than the requested
			// size_index.
			font_index = (font_index > size_index) ? size_index : font_index;
		}

		// Rows of font_array are font types, and each row holds one entry per size. font_entry is
		// the table entry and font its loaded font, obtained through foLoad when real_font is not
		// set.
		GlgDynArray table_row = (GlgDynArray) ((GlgDynArray) table.font_array).array[type_index];
		GlgFont font_entry = (GlgFont) table_row.array[size_index];

		GlgFont font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
				: GlgXText.foLoad(font_entry));

		text_data = text_data_obj;
		String txt = ((GlgSDataPoint) text_data_obj).xf_value;

		int nchars = txt.length();

		// The buffer is reallocated only when the text is longer than its capacity; shorter text
		// reuses it.
		if (char_array_length < nchars) {
			char_array_length = nchars;
			char_array = new char[nchars];
		}

		if (nchars != 0)
			txt.getChars(0, nchars, char_array, 0);

		// Number of columns and lines of the text.
		Point dim = GlgXText.GetTextDimension(txt);
		nx = dim.x;
		ny = dim.y;

		// box is the drawable's box and each branch changes it in place. TX_TYPE expands it
		// outward from its current extent, while the fitting types treat it as the space
		// available.
		GlgCube box = this.box;

		switch (type_tmp) {
		case TX_TYPE: {
			width = font.width;
			ascent = font.ascent;
			descent = font.descent;
			int direction = (int) ((GlgDDataPoint) direction_obj).xf_value;
			int anchoring = (int) ((GlgDDataPoint) anchoring_obj).xf_value;
			// The low four bits of anchoring give the horizontal anchor and the next four the
			// vertical one, so 0x21 gives h_anchor 1 and v_anchor 2.
			int h_anchor = (anchoring & 0xF);
			int v_anchor = (anchoring & 0xF0) >> 4;

			// Any nonzero direction swaps columns and lines before the conversion to pixels, so
			// the horizontal extent then comes from the line count.
			if (direction != 0) {
				int tmp = ny;
				ny = nx;
				nx = tmp;
			}
			// For direction 0, a monospaced font of width 7, ascent 10 and descent 3, and text of
			// 4 columns by 2 lines, nx becomes 28 and ny 26. Direction 1 sizes nx as 2*nx-1
			// widths, so 3 becomes 35 at width 7. In directions 0, 2 and 3, proportional fonts
			// take the extent along the text from QueryTextExtent.
			switch (direction) {
			case 1:
				ny *= (ascent + descent);
				if (font.is_monospaced)
					nx = (2 * nx - 1) * width;
				else
					nx *= width;
				break;

			case 2:
			case 3:
				if (font.is_monospaced)
					ny *= width;
				else
					ny = GlgXText.QueryTextExtent(this, font);
				nx *= (ascent + descent);
				break;

			default:
				ny *= (ascent + descent);
				if (font.is_monospaced)
					nx *= width;
				else
					nx = GlgXText.QueryTextExtent(this, font);
				break;
			}

			// Anchor 1 keeps p1.x and extends p2.x, anchor 2 keeps p2.x and extends p1.x, and any
			// other value centers the text by adding (nx+1)/2 on each side: 28 adds 14 to each
			// side, and so does 27.
			switch (h_anchor) {
			case 1:
				box.p2.x += (double) nx;
				break;
			case 2:
				box.p1.x -= (double) nx;
				break;
			default:
				box.p1.x -= (double) ((nx + 1) / 2);
				box.p2.x += (double) ((nx + 1) / 2);
				break;
			}
			// Vertical anchoring follows the same rule on y with ny.
			switch (v_anchor) {
			case 1:
				box.p2.y += (double) (ny);
				break;
			case 2:
				box.p1.y -= (double) (ny);
				break;
			default:
				box.p1.y -= (double) ((ny + 1) / 2);
				box.p2.y += (double) ((ny + 1) / 2);
				break;
			}

			used_font = font_entry;
			break;
		}

		// TXS_TYPE fits the text into the existing box. Text with no columns or no lines skips
		// fitting and leaves the box alone, which also avoids the divisions by nx and ny below;
		// used_font then ends up as the requested size.
		case TXS_TYPE: {
			if (nx == 0 || ny == 0)
				break;
			int i;
			int direction = (int) ((GlgDDataPoint) direction_obj).xf_value;
			int anchoring = (int) ((GlgDDataPoint) anchoring_obj).xf_value;
			int h_anchor = (anchoring & 0xF);
			int v_anchor = (anchoring & 0xF0) >> 4;

			if (direction != 0) { // Rotated text: swap nx and ny:
				int tmp = ny;
				ny = nx;
				nx = tmp;
			}

			// Space is measured in whole pixels; max_char_height and max_char_width are the budget
			// per line and per column. For example, a 100 by 40 box holding 2 lines of 10 columns
			// gives a height of 20 and a width of 10.
			int width_avail = (int) (box.p2.x - box.p1.x);
			int height_avail = (int) (box.p2.y - box.p1.y);
			int max_char_height = height_avail / ny;
			int max_char_width;

			switch (direction) {
			case 1:
				if (font.is_monospaced)
					max_char_width = (width_avail) / (2 * nx - 1);
				else
					max_char_width = (width_avail) / (nx);
				break;

			default:
				max_char_width = (width_avail) / (nx);
				break;
			}

			// Walks down from the requested size and keeps the first font whose cell fits both
			// budgets. Reaching font_index stops the walk with that font even if it does not fit,
			// and with font_index -1 a failure at index 0 leaves i at -1. Example: with sizes 4 to
			// 2 allowed and fonts 4 and 3 too large, i stops at 2.
			search: for (i = size_index; i >= font_index && i >= 0; i--) {
				font_entry = (GlgFont) table_row.array[i];
				font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
						: GlgXText.foLoad(font_entry));

				if (i == font_index)
					break; // No point in trying beyond this
				// point !

				switch (direction) {
				case 1:
					if (font.ascent + font.descent <= max_char_height
							&& font.width <= max_char_width)
						break search;
					break;

				// For directions 2 and 3, the line height must fit the swapped width budget, and
				// the length of the text must fit the available height.
				case 2:
				case 3:
					if (font.ascent + font.descent <= max_char_width
							&& ((font.is_monospaced && font.width <= max_char_height) || (!font.is_monospaced && GlgXText.QueryTextExtent(
									this, font) < height_avail)))
						break search;
					break;

				default:
					if (font.ascent + font.descent <= max_char_height
							&& ((font.is_monospaced && font.width <= max_char_width) || (!font.is_monospaced && GlgXText.QueryTextExtent(
									this, font) < width_avail)))
						break search;
					break;
				}
			}
			// With a constrained scale, TreatConstrains may move i to a stored smaller index, and
			// the font is reloaded for that index; otherwise i is stored directly into the
			// constraint value.
			if (constrained_scale) {
				ret = TreatConstrains(obj, i, font_index);

				if (ret != i) {
					i = ret;
					if (i >= 0) {
						font_entry = (GlgFont) table_row.array[i];
						font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
								: GlgXText.foLoad(font_entry));
					}
				}
			} else
				((GlgDDataValue) obj).value = i;

			// No font fits: used_font is cleared and the box is left as it was. This return also
			// skips the used_font assignment at the end.
			if (i < 0) {
				used_font = null;
				return 0;
			}

			// x_extra and y_extra are the space left once the chosen font lays out the text. They
			// are negative when even the minimum font does not fit, and the anchoring below then
			// grows the box.
			int x_extra = 0, y_extra = 0;
			// Check possibility of horizontal/vertical anchor:
			switch (direction) {
			case 1:
				if (font.is_monospaced)
					x_extra = width_avail - (2 * nx - 1) * font.width;
				else
					x_extra = width_avail - (nx) * font.width;

				y_extra = height_avail
						- (ny) * (font.ascent + font.descent);
				break;

			case 2:
			case 3:
				x_extra = width_avail
						- (nx) * (font.ascent + font.descent);
				if (font.is_monospaced)
					y_extra = height_avail - (ny) * font.width;
				else
					y_extra = height_avail
							- GlgXText.QueryTextExtent(this, font);
				break;

			default:
				if (font.is_monospaced)
					x_extra = width_avail - (nx) * font.width;
				else
					x_extra = width_avail
							- GlgXText.QueryTextExtent(this, font);
				y_extra = height_avail
						- (ny) * (font.ascent + font.descent);
				break;
			}

			// Centering rounds the half away from zero. An extra of 5 becomes 6 and removes 3 from
			// each side, -5 becomes -6 and adds 3 to each side, and 4 becomes 5 and removes 2.
			// Anchor 1 trims only p2, anchor 2 only p1, and any other value leaves x alone.
			switch (h_anchor) {
			case (0):
				if (x_extra > 0)
					x_extra = x_extra + 1;
				else
					x_extra = x_extra - 1;
				box.p1.x += (double) (x_extra / 2);
				box.p2.x -= (double) (x_extra / 2);
				break;
			case (1):
				box.p2.x -= (double) (x_extra);
				break;
			case (2):
				box.p1.x += (double) (x_extra);
				break;
			}
			// Vertical anchoring applies the same rule to y_extra.
			switch (v_anchor) {
			case (0):
				if (y_extra > 0)
					y_extra = y_extra + 1;
				else
					y_extra = y_extra - 1;
				box.p1.y += (double) (y_extra / 2);
				box.p2.y -= (double) (y_extra / 2);
				break;
			case (1):
				box.p2.y -= (double) (y_extra);
				break;
			case (2):
				box.p1.y += (double) (y_extra);
				break;
			}

			break;
		}

		// TXC_TYPE first truncates the box corners to whole pixels and counts the available space
		// inclusively, so a box from 10 to 59 offers 50 pixels.
		case TXC_TYPE: {
			int i;
			box.p1.x = (int) box.p1.x;
			box.p1.y = (int) box.p1.y;
			box.p2.x = (int) box.p2.x;
			box.p2.y = (int) box.p2.y;
			int width_avail = (int) (box.p2.x - box.p1.x) + 1;
			int height_avail = (int) (box.p2.y - box.p1.y) + 1;

			// Same downward walk as for TXS_TYPE, except that a font fits when one line height
			// fits the height and five character widths fit the width.
			for (i = size_index; i >= font_index && i >= 0; i--) {
				font_entry = (GlgFont) table_row.array[i];
				font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
						: GlgXText.foLoad(font_entry));

				if (i == font_index)
					break; // No point in trying beyond this point !

				if (font.ascent + font.descent <= height_avail
						&& font.width * 5 <= width_avail)
					break;
			}

			if (constrained_scale) {
				ret = TreatConstrains(obj, i, font_index);
				if (ret != i) {
					i = ret;
					if (i >= 0) {
						font_entry = (GlgFont) table_row.array[i];
						font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
								: GlgXText.foLoad(font_entry));
					}
				}
			} else
				((GlgDDataValue) obj).value = i;

			if (i < 0) {
				used_font = null;
				return 0;
			}

			// Counts the whole lines that fit, at least 1, when the text data object's type is 9
			// or 10; any other type counts as one line. y_offset is the leftover height: 50 pixels
			// with 13-pixel lines gives 3 lines and 11 pixels left.
			int lines = (text_data.type == 9 || text_data.type == 10) ? 1 > height_avail
					/ (font.ascent + font.descent) ? 1
					: height_avail / (font.ascent + font.descent) : 1;
			int x_offset = 0, y_offset = 0;
			y_offset = height_avail - lines * (font.ascent + font.descent);

			// Only monospaced fonts snap the width to whole columns, at least one; proportional
			// fonts leave x_offset at 0. A width of 50 with 7-pixel characters gives 7 columns and
			// 1 pixel left.
			if (font.is_monospaced) {
				int cols = 1 > width_avail / font.width ? 1 : width_avail
						/ font.width;
				x_offset = width_avail - cols * font.width;
			}

			// An odd offset is made even by moving p2 one pixel inward, or outward when the offset
			// is negative, so the halves below split it evenly. The 11 above becomes 10 with p2.y
			// reduced by 1, and then 5 is taken from each side.
			if (x_offset % 2 != 0) {
				if (x_offset > 0) {
					x_offset--;
					box.p2.x -= 1;
				} else {
					x_offset++;
					box.p2.x += 1;
				}
			}

			if (y_offset % 2 != 0) {
				if (y_offset > 0) {
					y_offset--;
					box.p2.y -= 1;
				} else {
					y_offset++;
					box.p2.y += 1;
				}
			}

			box.p1.x += (double) (x_offset / 2);
			box.p2.x -= (double) (x_offset / 2);
			box.p1.y += (double) (y_offset / 2);
			box.p2.y -= (double) (y_offset / 2);
			// After centering, p2.y is extended by 2 pixels beyond the centered block of lines.
			box.p2.y += 2;

			// used_font is set before txMakeCursorVisible, which receives this object once the
			// font and box are final.
			used_font = font_entry;
			GlgXText.txMakeCursorVisible(this);
			break;
		}

		// TX_EXT_TYPE lays characters on a grid given by three points: point1 is the origin,
		// point2 the position of the last character of the first row, and point3 the start of the
		// last line.
		case TX_EXT_TYPE: {
			int i;
			GlgPoint fourth_point = new GlgPoint();
			GlgPoint p1 = (((GlgGDataPoint) point1_obj).xf_value);
			GlgPoint p2 = (((GlgGDataPoint) point2_obj).xf_value);
			GlgPoint p3 = (((GlgGDataPoint) point3_obj).xf_value);

			GlgPoint p4 = fourth_point;

			// p4 reduces to p2 + p3 - p1, the corner of the parallelogram opposite point1, and the
			// box is widened to include it. Example: p1 (0,0), p2 (90,0) and p3 (0,40) give p4
			// (90,40).
			p4.x = p1.x + p3.x - p1.x + p2.x - p1.x;
			p4.y = p1.y + p3.y - p1.y + p2.y - p1.y;
			p4.z = p1.z + p3.z - p1.z + p2.z - p1.z;

			if (p4.x < box.p1.x)
				box.p1.x = p4.x;
			if (p4.y < box.p1.y)
				box.p1.y = p4.y;
			if (p4.z < box.p1.z)
				box.p1.z = p4.z;
			if (p4.x > box.p2.x)
				box.p2.x = p4.x;
			if (p4.y > box.p2.y)
				box.p2.y = p4.y;
			if (p4.z > box.p2.z)
				box.p2.z = p4.z;

			boolean row_on_dot, col_on_dot;
			double dx_row, dy_row, dx_col, dy_col;
			int col_x = 0, col_y = 0, row_x = 0, row_y = 0;

			GlgPoint origin = ((GlgGDataPoint) point1_obj).xf_value;
			dx_row = ((GlgGDataPoint) point2_obj).xf_value.x - origin.x;
			dy_row = ((GlgGDataPoint) point2_obj).xf_value.y - origin.y;
			dx_col = ((GlgGDataPoint) point3_obj).xf_value.x - origin.x;
			dy_col = ((GlgGDataPoint) point3_obj).xf_value.y - origin.y;

			// Dividing by the counts minus one turns the spans into steps per character, so a row
			// of 10 columns over 90 pixels has a step of 10. A single row or column keeps the full
			// span, which is later multiplied by zero.
			if (ny > 1) {
				dx_col /= (ny - 1);
				dy_col /= (ny - 1);
			}
			if (nx > 1) {
				dx_row /= (nx - 1);
				dy_row /= (nx - 1);
			}
			width = font.width;
			ascent = font.ascent;
			descent = font.descent;

			// A step counts as vertical when its dy is nonzero and |dx/dy| is at most the font's
			// width-to-height ratio. For a vertical step only its dy limits the character height;
			// otherwise only its |dx| limits the width. The unused limit is set to
			// Integer.MAX_VALUE so that the minimum below ignores it.
			row_on_dot = dy_row != 0
					&& !(Math.abs(dx_row / dy_row) > ((double) (width)) / ((ascent + descent)));
			col_on_dot = dy_col != 0
					&& !(Math.abs(dx_col / dy_col) > ((double) (width)) / ((ascent + descent)));

			if (!col_on_dot) {
				col_y = Integer.MAX_VALUE;
				col_x = (dx_col < 0.) ? (int) (-dx_col) : (int) dx_col;
			} else {
				col_x = Integer.MAX_VALUE;
				col_y = (dy_col < 0.) ? (int) (-dy_col) : (int) dy_col;
			}
			if (!row_on_dot) {
				row_y = Integer.MAX_VALUE;
				row_x = (dx_row < 0.) ? (int) (-dx_row) : (int) dx_row;
			} else {
				row_x = Integer.MAX_VALUE;
				row_y = (dy_row < 0.) ? (int) (-dy_row) : (int) dy_row;
			}
			// Row step (10, 0) and column step (0, 20) with a 7 by 13 cell give velx 10 and vely
			// 20, so that font fits because 7 <= 10 and 13 <= 20.
			int velx = col_x < row_x ? col_x : row_x;
			int vely = col_y < row_y ? col_y : row_y;

			// Same downward walk as the other fitting types, testing the cell against velx and
			// vely.
			for (i = size_index; i >= font_index && i >= 0; i--) {
				font_entry = (GlgFont) table_row.array[i];
				font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
						: GlgXText.foLoad(font_entry));

				if (i == font_index)
					break; // No point in trying beyond this point !
				if (font.width <= velx
						&& font.ascent + font.descent <= vely) {
					break;
				}
			}
			if (constrained_scale) {
				ret = TreatConstrains(obj, i, font_index);

				if (ret != i) {
					i = ret;
					if (i >= 0) {
						font_entry = (GlgFont) table_row.array[i];
						font = (GlgFont) (font_entry.real_font != null ? font_entry.real_font
								: GlgXText.foLoad(font_entry));
					}
				}
			} else
				((GlgDDataValue) obj).value = i;

			if (i < 0) {
				used_font = null;
				return 0;
			}

			// With a single row or column, the box is rebuilt from the origin and the three far
			// corners computed from the steps, all at the origin's z. When there are no
			// characters, the box collapses onto its p1 corner.
			if (nx <= 1 || ny <= 1) {
				if (nx != 0 && ny != 0) {
					GlgPoint p2_ = new GlgPoint();
					GlgPoint p3_ = new GlgPoint();
					GlgPoint p4_ = new GlgPoint();

					p2_.x = origin.x + dx_row * (nx - 1) + dx_col * (ny - 1);
					p2_.y = origin.y + dy_row * (nx - 1) + dy_col * (ny - 1);
					p2_.z = origin.z;

					p4_.x = origin.x + dx_row * (nx - 1);
					p4_.y = origin.y + dy_row * (nx - 1);
					p4_.z = origin.z;

					p3_.x = origin.x + dx_col * (ny - 1);
					p3_.y = origin.y + dy_col * (ny - 1);
					p3_.z = origin.z;

					box.p1.x = origin.x;
					box.p1.y = origin.y;
					box.p1.z = origin.z;
					box.p2.x = origin.x;
					box.p2.y = origin.y;
					box.p2.z = origin.z;
					if (p2_.x < box.p1.x)
						box.p1.x = p2_.x;
					if (p2_.y < box.p1.y)
						box.p1.y = p2_.y;
					if (p2_.z < box.p1.z)
						box.p1.z = p2_.z;
					if (p2_.x > box.p2.x)
						box.p2.x = p2_.x;
					if (p2_.y > box.p2.y)
						box.p2.y = p2_.y;
					if (p2_.z > box.p2.z)
						box.p2.z = p2_.z;
					if (p3_.x < box.p1.x)
						box.p1.x = p3_.x;
					if (p3_.y < box.p1.y)
						box.p1.y = p3_.y;
					if (p3_.z < box.p1.z)
						box.p1.z = p3_.z;
					if (p3_.x > box.p2.x)
						box.p2.x = p3_.x;
					if (p3_.y > box.p2.y)
						box.p2.y = p3_.y;
					if (p3_.z > box.p2.z)
						box.p2.z = p3_.z;
					if (p4_.x < box.p1.x)
						box.p1.x = p4_.x;
					if (p4_.y < box.p1.y)
						box.p1.y = p4_.y;
					if (p4_.z < box.p1.z)
						box.p1.z = p4_.z;
					if (p4_.x > box.p2.x)
						box.p2.x = p4_.x;
					if (p4_.y > box.p2.y)
						box.p2.y = p4_.y;
					if (p4_.z > box.p2.z)
						box.p2.z = p4_.z;
				} else {
					box.p2.x = box.p1.x;
					box.p2.y = box.p1.y;
					box.p2.z = box.p1.z;
				}
			}

			// The box is finally padded on each side by half a character cell, rounded up: a width
			// of 7 adds (7+3)/2 = 5 on x, and a 13-pixel cell adds 8 on y.
			box.p1.x -= (double) ((font.width + 3) / 2);
			box.p2.x += (double) ((font.width + 3) / 2);
			box.p1.y -= (double) ((font.ascent + font.descent + 3) / 2);
			box.p2.y += (double) ((font.ascent + font.descent + 3) / 2);
			break;
		}

		default:
			break;
		}

		// Reached by TX_TYPE, by a fitting type with empty text and after a successful fit; the
		// early returns for i < 0 skip it.
		used_font = font_entry;
		return 0;
	}

	// Returns an additional offset of the text in the box: the sum of the
	// Line Width and the Box Offset, each clamped at zero.
	int txGetBoxOffset() {
		int line_width;
		double offset;

		if (box_attr == null)
			return 0;

		line_width = (int) ((GlgDDataPoint) ((GlgBoxAttr) box_attr).line_width_obj).xf_value;
		line_width = 0 > line_width ? 0 : line_width;
		offset = ((GlgDDataPoint) ((GlgBoxAttr) box_attr).box_offset_obj).xf_value;
		offset = 0 > offset ? 0 : offset;

		// A line width of -2 and an offset of 3.7 give 0 + 3 = 3, because the offset is truncated
		// toward zero.
		return line_width + (int) offset;
	}

	/**
	 * Arbitrates the computed index i against the index stored in obj. The first call only marks
	 * obj as checked and, if the stored value differs, stores i and propagates the change through
	 * obChangeUntil up to font_size_cn_obj. Later calls let a smaller stored value win, raised to
	 * at least font_index, while a larger stored value is replaced by i. Examples: stored 2 with i
	 * 4 and font_index 1 returns 2, stored 0 returns 1, and stored 5 with i 3 stores 3 and returns
	 * 3.
	 */
	int TreatConstrains(GlgObject obj, int i, int font_index) {
		int ret = (int) ((GlgDDataValue) obj).value;

		if (!obj.constrain_checked) {
			obj.constrain_checked = true;
			if (ret != i) {
				((GlgDDataValue) obj).value = i;
				obj.obChangeUntil(font_size_cn_obj);
			}
		} else {
			if (ret < i) {
				ret = (ret < font_index) ? font_index : ret;
				i = (ret < i) ? ret : i;
			} else if (ret > i) {
				((GlgDDataValue) obj).value = i;
				obj.obChangeUntil(font_size_cn_obj);
			}
		}
		return i;
	}

	// Changes of the color or the box attributes don't require a geometry
	// update.
	int txChange(GlgMessage a_msg) {
		// arg1 is the attribute object that changed.
		GlgObject changed_obj = (GlgObject) a_msg.arg1;

		if (changed_obj == color_obj || changed_obj == box_attr) {
			return 0;
		}
		switch (type) {
		case TXC_TYPE:
			if (changed_obj == text_start_obj
					&& changed_obj == cursor_pos_obj
					&& changed_obj == text_data_obj) {
			} else
				is_changed = true;
			break;

		default:
			// Setting is_changed makes the next txDICreate recompute the font and box instead of
			// returning early.
			is_changed = true;
			break;
		}
		return 0;
	}

	/**
	 * Reports 1 for every selection message, whatever its contents.
	 */
	int txIsSelected(GlgMessage a_msg) {
		return 1;
	}

	// Resets the text start position to the origin and updates the cursor
	// position from the text dimensions. If immediate is true, the changes
	// are sent as update messages; otherwise they are propagated as changes
	// and data is requested.
	void txInitScroll(boolean immediate) {
		int x, y;

		if (!is_scrollable)
			return;
		GlgObject start_obj = ((GlgDataPoint) text_start_obj).data_obj;

		// The start position is rewritten and announced only when it is not already (0, 0), so
		// repeated calls send no start messages.
		if (((GlgGDataValue) start_obj).value.x != 0
				|| ((GlgGDataValue) start_obj).value.y != 0) {
			((GlgGDataValue) start_obj).value.x = 0.;
			((GlgGDataValue) start_obj).value.y = 0.;
			if (immediate) {
				start_obj.obSendMessage(new GlgMessage(19));
			} else {
				start_obj.obChangeUntil(this);
				text_start_obj.obSendMessage(new GlgMessage(6));
			}
		}
		GlgObject cursor_obj = ((GlgDataPoint) cursor_pos_obj).data_obj;
		GlgObject text_obj = ((GlgDataPoint) text_data_obj).data_obj;

		// The text value is brought up to date with a message of type 6 before its xf_value is
		// measured.
		if (!text_obj.is_updated)
			text_obj.obSendMessage(new GlgMessage(6));

		Point dim = GlgXText.GetTextDimension(((GlgSDataValue) text_obj).xf_value);
		x = dim.x;
		y = dim.y;

		double last_line, last_pos_line;
		// last_line is the element count minus one for text objects of type 10, read as a GlgList,
		// or type 9, read as a GlgDynArray, and 0 for any other type; both it and last_pos_line
		// are floored at 0.
		last_line = (text_obj.type == 9 || text_obj.type == 10) ? (text_obj.type == 10) ? ((GlgList) text_obj).size - 1
				: ((GlgDynArray) text_obj).size - 1
				: 0;

		last_line = (last_line > 0) ? last_line : 0;

		last_pos_line = y - 1;
		last_pos_line = (last_pos_line > 0) ? last_pos_line : 0;

		// The cursor is placed after the last column on the last line counted by GetTextDimension:
		// 3 columns by 2 lines gives (3, 1).
		if (((GlgGDataValue) cursor_obj).value.x != x
				|| ((GlgGDataValue) cursor_obj).value.y != last_line) {
			((GlgGDataValue) cursor_obj).value.x = x;
			((GlgGDataValue) cursor_obj).value.y = last_pos_line;
			if (immediate) {
				cursor_obj.obSendMessage(new GlgMessage(19));
			} else {
				cursor_obj.obChangeUntil(this);
				cursor_pos_obj.obSendMessage(new GlgMessage(6));
			}
		}
	}

	/**
	 * Maps attribute ids to this object's attributes, returning type and cursor_type as Double
	 * values. Ids 171 to 181 are forwarded to extensions and the box ids to box_attr, each
	 * returning null when that object is absent. An unknown id is reported through ErrorHandler
	 * and returns null.
	 */
	@Override
	public Object GetSpecAttribute(int which_attr) {
		switch (which_attr) {
		case 22:
			return new Double(type);
		case 27:
			return point1_obj;
		case 28:
			return point2_obj;
		case 29:
			return point3_obj;
		case 32:
			return color_obj;
		case 38:
			return text_data_obj;
		case 39:
			return font_type_obj;
		case 40:
			return font_size_obj;
		case 41:
			return direction_obj;
		case 42:
			return anchoring_obj;
		case 43:
			return new Double(cursor_type);
		case 44:
			return cursor_pos_obj;
		case 45:
			return text_start_obj;
		case 108:
			return font_size_cn_obj;
		case 168:
			return min_font_size_obj;
		case 171:
		case 172:
		case 173:
		case 174:
		case 175:
		case 176:
		case 177:
		case 178:
		case 179:
		case 180:
		case 181:
			if (extensions == null)
				return null;
			return ((GlgInterface) extensions).GetSpecAttribute(which_attr);
		case 182:
			return extensions;
		case 183:
			return box_attr;
		case 30:
		case 33:
		case 35:
		case 36:
		case 184:
		case 185:
			if (box_attr == null)
				return null;
			return ((GlgInterface) box_attr)
					.GetSpecAttribute(which_attr);
		default:
			GlgGlobal.ErrorHandler("Invalid default case.", true);
			return null;
		}
	}

	/**
	 * For attribute fields, a current object of type 3 receives the value through
	 * GlgAttribute.SetAttr; otherwise the value replaces the field, and the result says whether it
	 * was non-null, so passing null clears the field and returns false. Ids 22 and 43 need a
	 * Double and store it truncated to a byte.
	 */
	public boolean SetSpecAttribute(int which_attr, Object value) {
		switch (which_attr) {
		case 22:
			type = (byte) (((Double) value).doubleValue());
			return true;
		case 40:
			return font_size_obj != null
					&& ((GlgObject) font_size_obj).type == 3 ? GlgAttribute
					.SetAttr(font_size_obj, value)
					: (font_size_obj = (GlgObject) value) != null;
		case 27:
			return point1_obj != null
					&& ((GlgObject) point1_obj).type == 3 ? GlgAttribute
					.SetAttr(point1_obj, value)
					: (point1_obj = (GlgObject) value) != null;
		case 28:
			return point2_obj != null
					&& ((GlgObject) point2_obj).type == 3 ? GlgAttribute
					.SetAttr(point2_obj, value)
					: (point2_obj = (GlgObject) value) != null;
		case 29:
			return point3_obj != null
					&& ((GlgObject) point3_obj).type == 3 ? GlgAttribute
					.SetAttr(point3_obj, value)
					: (point3_obj = (GlgObject) value) != null;
		case 32:
			return color_obj != null
					&& ((GlgObject) color_obj).type == 3 ? GlgAttribute
					.SetAttr(color_obj, value)
					: (color_obj = (GlgObject) value) != null;
		case 38:
			return text_data_obj != null
					&& ((GlgObject) text_data_obj).type == 3 ? GlgAttribute
					.SetAttr(text_data_obj, value)
					: (text_data_obj = (GlgObject) value) != null;
		case 39:
			return font_type_obj != null
					&& ((GlgObject) font_type_obj).type == 3 ? GlgAttribute
					.SetAttr(font_type_obj, value)
					: (font_type_obj = (GlgObject) value) != null;
		case 41:
			return direction_obj != null
					&& ((GlgObject) direction_obj).type == 3 ? GlgAttribute
					.SetAttr(direction_obj, value)
					: (direction_obj = (GlgObject) value) != null;
		case 42:
			return anchoring_obj != null
					&& ((GlgObject) anchoring_obj).type == 3 ? GlgAttribute
					.SetAttr(anchoring_obj, value)
					: (anchoring_obj = (GlgObject) value) != null;
		case 43:
			cursor_type = (byte) (((Double) value).doubleValue());
			return true;
		case 44:
			return cursor_pos_obj != null
					&& ((GlgObject) cursor_pos_obj).type == 3 ? GlgAttribute
					.SetAttr(cursor_pos_obj, value)
					: (cursor_pos_obj = (GlgObject) value) != null;
		case 45:
			return text_start_obj != null
					&& ((GlgObject) text_start_obj).type == 3 ? GlgAttribute
					.SetAttr(text_start_obj, value)
					: (text_start_obj = (GlgObject) value) != null;
		case 108:
			return font_size_cn_obj != null
					&& ((GlgObject) font_size_cn_obj).type == 3 ? GlgAttribute
					.SetAttr(font_size_cn_obj, value)
					: (font_size_cn_obj = (GlgObject) value) != null;
		case 168:
			return min_font_size_obj != null
					&& ((GlgObject) min_font_size_obj).type == 3 ? GlgAttribute
					.SetAttr(min_font_size_obj, value)
					: (min_font_size_obj = (GlgObject) value) != null;
		case 171:
		case 172:
		case 173:
		case 174:
		case 175:
		case 176:
		case 177:
		case 178:
		case 179:
		case 180:
		case 181:
			// Forwarded ids report success without doing anything when extensions or box_attr is
			// absent.
			if (extensions == null)
				return true;
			return ((GlgInterface) extensions).SetSpecAttribute(
					which_attr, value);
		case 182:
			extensions = (GlgObject) value;
			return true;
		case 183:
			box_attr = (GlgObject) value;
			return true;
		case 30:
		case 33:
		case 35:
		case 36:
		case 184:
		case 185:
			if (box_attr == null)
				return true;
			return ((GlgInterface) box_attr)
					.SetSpecAttribute(which_attr, value);
		default:
			GlgGlobal.ErrorHandler("Invalid default case.", true);
			return false;
		}
	}

	/**
	 * Dispatches by message type to the handlers above: 34 streams the fields, 6 runs setup and
	 * sizing, 19 records a change, 7 resets, and 36 and 37 draw through GlgXText. Unrecognized
	 * types return 0 without effect.
	 */
	public int SendMessage(GlgMessage a_msg) {
		switch (a_msg.type) {
		case 34:
			return txReadWrite(a_msg);
		case 5:
			return txHITraverse(a_msg);
		case 6:
			return txDISetup(a_msg);
		case 19:
			return txChange(a_msg);
		case 16:
		case 17:
			return obAddToDrawList(a_msg);
		case 22:
		case 23:
			return txIsSelected(a_msg);
		case 7:
			return txReset(a_msg);
		case 24:
		case 25:
		case 26:
			return txTraverseUsedCP(a_msg);
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
			return txTraverseSaved(a_msg);
		case 36:
		case 37:
			return GlgXText.txDraw(this, a_msg);
		default:
			return 0;
		}
	}
}
