/*
 * Reads and writes serialized values over a file, a classpath resource or URL, or a
 * caller-supplied stream, either as binary through data streams or as ASCII tokens separated by
 * single delimiters, optionally gzip-compressed. stOpenStream creates or reuses an instance and
 * sets exactly one of the plain or gzip streams for its direction. stOpenDataStream must follow it
 * before any binary read or write, since those go only through the data streams. The typed methods
 * share one growable byte buffer and record failures in the error flag instead of throwing.
 * Objects travel as integer indexes, resolved on read against object_array.
 */
package com.syrilor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class GlgStream
{
// File input/output stream types:
private static final int GS_WRITE_STREAM = 34;
private static final int GS_READ_STREAM = 35;

// Save formats: binary uses the data streams, ASCII writes text tokens.
private static final int STR_BINARY = 1;
private static final int STR_ASCII = 2;

private static final int BY_FILE = 0;
private static final int BY_NAME = 1;
private static final int BY_STREAM = 2;

// Value types used by the typed read/write methods.
private static final int GL_OBJECT = 1;
private static final int GL_STRING = 2;
private static final int GL_INT = 3;
private static final int GL_DOUBLE = 4;

/**
 * Chooses which direction stOpenDataStream wraps; it is only set when stOpenStream creates the
 * instance.
 */
int streamType;
/**
 * Tested by every typed read and write to choose between binary and ASCII encoding; new streams
 * start as ASCII.
 */
int save_format;
int num_items;
boolean supress_errors;
boolean compressed;
/**
 * Sticky failure flag: set by any failed read, write or parse, and never cleared here, so callers
 * check it after a sequence of calls.
 */
boolean error;
/**
 * Used only by WriteObject, together with each object's ref_count, to derive the index that is
 * written.
 */
int object_count;
/**
 * Read only by ReadObject, which casts it to GlgVector and indexes its array, so it must be set
 * before objects are read.
 */
GlgObject object_array;

InputStream input_stream;
DataInputStream data_input_stream;
GZIPInputStream gzip_input_stream;

BufferedOutputStream output_stream;
DataOutputStream data_output_stream;
GZIPOutputStream gzip_output_stream;

/**
 * Shared scratch space for tokens and string bytes; it grows by doubling, and buffer_length must
 * always equal its size.
 */
byte buffer[];
int buffer_length;
String path;

/**
 * Only drops references; no stream is closed here, so stCloseStream must still be called to flush
 * and release them.
 */
protected void finalize() throws Throwable
{
    object_array = null;

    input_stream = null;
    data_input_stream = null;
    gzip_input_stream = null;

    output_stream = null;
    data_output_stream = null;
    gzip_output_stream = null;

    buffer = null;
    path = null;

    super.finalize();
}

/**
 * Returns null after reporting through GlgGlobal.ErrorHandler whenever the source cannot be
 * opened. file_name is a String path or name for BY_FILE and BY_NAME, and an OutputStream or
 * InputStream for BY_STREAM.
 */
static GlgStream stOpenStream(
    GlgStream     stream,
    int           stream_type,
    Object        file_name,
    int           filetype,
    boolean       compressed )
{
    BufferedOutputStream        output_stream;
    InputStream                 input_stream;
    String                      name;
    FileOutputStream            file_output_stream;

    // Format defaults are set only on a new instance; a reused one keeps its save_format,
    // num_items and streamType, while the branch below still follows stream_type.
    if( stream == null )
    {
        stream = new GlgStream();

        stream.save_format = STR_ASCII;
        stream.num_items = 1;
        stream.streamType = stream_type;
        stream.compressed = compressed;
    }

    switch( stream_type )
    {
    case GS_WRITE_STREAM:

	output_stream = null;

	switch( filetype )
	{
	case BY_FILE:

	    name = (String) file_name;

	    try
	    {
		file_output_stream = new FileOutputStream( name );
	    }
	    catch( IOException e )
	    {
		GlgGlobal.ErrorHandler( "Can't open file <" + name
		    + "> for writing.", false );

		return null;
	    }

	    output_stream = new BufferedOutputStream( file_output_stream );

	    break;

	case BY_STREAM:

	    output_stream = new BufferedOutputStream(
	        (OutputStream) file_name );

            if( output_stream == null )
            {
                GlgGlobal.ErrorHandler(
		    "Null OutputStream.", false );

                return null;
            }

	    break;

	default:
             GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
	}

	// When compressing, only the gzip wrapper is stored and output_stream stays null; the write
	// methods test output_stream for null to pick the gzip stream, so exactly one of the two may
	// be set.
	if( compressed )
	{
	    try
	    {
		stream.gzip_output_stream =
		    new GZIPOutputStream( output_stream );
	    }
	    catch( IOException e )
	    {
		// file_name is a String only when it is not a caller stream, so the cast is confined to
		// that branch.
		if( filetype != BY_STREAM )
		{
		    GlgGlobal.ErrorHandler( "Can't write file <" +
			(String) file_name + ">.", false );
		}
		else
		{
		    GlgGlobal.ErrorHandler( "Can't write stream.", false );
		}

		try
		{
		    output_stream.close();
		}
		catch( IOException e1 )
		{
		}

		return null;
	    }
	}
	else
	{
	    stream.output_stream = output_stream;
	}

	break;

    case GS_READ_STREAM:

	input_stream = null;
	// For BY_STREAM, file_name is an InputStream, so no name exists and name stays null.
	name = ( filetype == BY_STREAM ) ? null : (String) file_name;

	// Two passes: pass 0 opens the source and tries to wrap it as gzip; if the header check
	// throws, pass 1 reopens or rewinds the source and keeps it uncompressed. The break after a
	// successful gzip wrap leaves the loop.
	for( int type = 0; type < 2; ++ type )
	{
	    switch( filetype )
	    {
            default:
             GlgGlobal.ErrorHandler( "Invalid default case.", true );
             break;

	    case BY_FILE:

		try
		{
		    input_stream = new FileInputStream( name );
		}
		catch( FileNotFoundException e )
		{
		    GlgGlobal.ErrorHandler( "Can't open <" + name +
			"> file for reading.", false );

		    return null;
		}
		catch( SecurityException e )
		{
		    GlgGlobal.ErrorHandler( "Security Exception opening <" +
			name + "> file.", false );
		    return null;
		}

		// For files, path comes from GlgUtil.GetPath on the name, while BY_NAME below stores the
		// whole name.
		stream.path = GlgUtil.GetPath( name );

		break;

	    case BY_STREAM:

		// A caller's stream cannot be reopened, so it is taken and buffered only on pass 0; pass 1
		// reuses that same buffered stream after reset.
		if( type == 0 )
		    input_stream = (InputStream) file_name;

                if( input_stream == null )
                {
                    GlgGlobal.ErrorHandler(
	                "Null InputStream", false );

                    return null;
                }

		if( type == 0 )
		{
		    input_stream = new BufferedInputStream( input_stream );
		    // The mark lets reset rewind to the start after a failed gzip attempt, provided the
		    // GZIPInputStream constructor read no more than 512 bytes.
		    input_stream.mark( 512 );
		}

		break;

	    case BY_NAME:

		// Names starting with "/" are loaded as classpath resources relative to this class; all
		// other names are parsed as URLs.
		if( name.startsWith( "/" ) )
		{
		    // The Class lookup is cached in a static field, so it runs once per class loader.
		    if( cachedGlgStreamClass == null )
			cachedGlgStreamClass = classForName( "com.syrilor.GlgStream" );

		    input_stream = cachedGlgStreamClass.getResourceAsStream( name );
		    if( input_stream == null )
		    {
			GlgGlobal.ErrorHandler( "Bad jar resource: <" +
			    name + ">.", false );

			return null;
		    }
		}
		else
		{
		   URL url;

		   try
		   {
		      url = new URL( name );

		      try
		      {
			  input_stream = url.openStream();
		      }
		      catch( IOException e )
		      {
			  GlgGlobal.ErrorHandler( "Can't open URL <" + name +
			      "> for reading.", false );

			  return null;
		      }
		   }
		   catch( MalformedURLException e )
		   {
		      GlgGlobal.ErrorHandler(
		           "Bad URL: " + name, false );

		      return null;
		   }

		   if( input_stream == null )
		   {
		       GlgGlobal.ErrorHandler(
		           "Bad URL: " + name, false );

		       return null;
		   }
		}

		stream.path = name;

	        break;
	    }

	    // Try once as a compressed file, and if error, try again as
	    // uncompressed.

	    if( type == 0 )
	    {
		// After a failed gzip attempt, bytes have already been consumed, so file and URL sources
		// are closed and reopened on pass 1 and a caller's stream is reset to its mark instead.
		try
		{
		    stream.gzip_input_stream = new GZIPInputStream(
			input_stream );

		    break;
		}
		catch( IOException e )
		{
		    try
		    {
			if( filetype == BY_STREAM )
			    input_stream.reset();
			else
			    input_stream.close();
		    }
		    catch( IOException e1 )
		    {
		    }
		}
	    }
	    else
	    {
		// Set only on the uncompressed pass; after a successful gzip wrap input_stream stays null,
		// which is how the readers choose gzip_input_stream.
		stream.input_stream = new BufferedInputStream( input_stream );
	    }
	}

	break;

    default:
	GlgGlobal.ErrorHandler( "Invalid default case.", true );
	break;
    }

    // A fresh 256-byte buffer is allocated on every open, replacing any buffer a reused stream
    // held.
    stream.buffer = new byte[ 256 ];
    stream.buffer_length = 256;

    return stream;
}

/**
 * Wraps whichever of the plain or gzip stream stOpenStream left non-null; calling it first is
 * required before any binary-format read or write.
 */
void stOpenDataStream()
{
    switch( streamType )
    {
    case GS_WRITE_STREAM:

	if( output_stream != null )
	    data_output_stream = new DataOutputStream( output_stream );
	else
	    data_output_stream = new DataOutputStream( gzip_output_stream );

	break;

    case GS_READ_STREAM:

	if( input_stream != null )
	    data_input_stream = new DataInputStream( input_stream );
	else
	    data_input_stream = new DataInputStream( gzip_input_stream );

	break;

    default:
	GlgGlobal.ErrorHandler( "Invalid default case.", true );
	break;
    }
}

/**
 * In binary mode only the data streams are closed, and closing a filter stream also closes the
 * stream it wraps. In ASCII mode the raw streams are closed directly. The first IOException skips
 * the remaining closes and returns false.
 */
boolean stCloseStream()
{
    boolean ok = true;

    try
    {
	if( save_format == STR_BINARY )
	{
	    if( data_input_stream != null )
	    {
		data_input_stream.close();
	    }

	    if( data_output_stream != null )
	    {
		data_output_stream.close();
	    }
	}
	else
	{
	    if( input_stream != null )
	    {
		input_stream.close();
	    }

	    if( gzip_input_stream != null )
	    {
		gzip_input_stream.close();
	    }

	    if( output_stream != null )
	    {
		output_stream.close();
	    }

	    if( gzip_output_stream != null )
	    {
		gzip_output_stream.close();
	    }
	}
    }
    catch( IOException e )
    {
	ok = false;
    }
    return ok;
}

/**
 * The error flag is set even when reporting is suppressed, so silent failures still show up in
 * error.
 */
void stGiveStreamError( String error_str )
{
    if( ! supress_errors )
	GlgGlobal.ErrorHandler( error_str, false );

    error = true;
}

/**
 * ASCII parsing example, "-12.5e2": sign is -1, start is 1, int_part is 12, the fraction gives
 * 5/10, so dval is -12.5, and exponent 2 scales it to -1250.0. Any character other than a sign,
 * digit, point or exponent marker sets error and returns 0.0.
 */
double ReadDouble()
{
    int ival, sign, start, state, i, length, exp_pos, exponent, exp_sign;
    double dval, int_part, frac_part, frac_divisor, multiplier;

    if( save_format == STR_BINARY )
    {
	try
	{
	    dval = data_input_stream.readDouble();
	}
	catch( IOException e )
	{
	    error = true;
	    return 0.0;
	}
    }
    else
    {
	// An empty token, as at end of input, yields 0.0 without setting error.
	length = ReadSimpleString();
	if( length == 0 )
	    dval = 0.0;
	else
	if( length == 1 && buffer[ 0 ] == '0' )
	{
	    dval = 0.0;
	}
	else
	{
	    sign = 1;
	    start = 0;

	    // A leading 'N' is accepted only as exactly "NaN", which prints a warning and returns 0.0
	    // without setting error; any other such token fails in the loop below.
	    switch( buffer[ 0 ] )
            {
            case '+':
                start = 1;
                break;

            case '-':
                start = 1;
                sign = -1;
                break;

            case 'N':
                if( length == 3 && buffer[ 1 ] == 'a' && buffer[ 2 ] == 'N' )
                {
                    System.out.println(
                            "Warning: NaN value." );

                    return 0.0;
                }
                break;
            }

	    exp_pos = -1;
	    int_part = 0.0;
	    frac_part = 0.0;
	    frac_divisor = 1.0;

	    // State 1: parsing integer part.
	    // State 0: parsing fractional part.
	    state = 1;

	    parse_loop:
	    for( i = start; i < length; i ++ )
	    {
		switch( buffer[ i ] )
		{
		case '.':
		    state = 0;
		    break;

		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':

		    ival = buffer[ i ] - '0';

		    if( state == 1 )
		    {
			int_part = int_part * 10.0 + ival;
		    }
		    else
		    {
			frac_part = frac_part * 10.0 + ival;
			frac_divisor *= 10.0;
		    }
		    break;

		case 'e':
		case 'E':
		    exp_pos = i;
		    break parse_loop;

		default:
		    error = true;
		    return 0.0;
		}
	    }

	    // Fraction digits accumulate as an integer and are divided once, e.g. ".25" gives
	    // frac_part 25 over frac_divisor 100.
	    dval = ( int_part + frac_part / frac_divisor ) * sign;

	    // Decimal exponent following 'e' or 'E'.
	    if( exp_pos != -1 )
	    {
		i = exp_pos + 1;

		switch( buffer[ i ] )
		{
		case '+':
		    i ++;
		    exp_sign = 1;
		    break;

		case '-':
		    i ++;
		    exp_sign = -1;
		    break;

		default:
		    exp_sign = 1;
		    break;
		}

		exponent = 0;
		for( ; i < length; i ++ )
		{
		    int digit = Character.digit( (char) buffer[ i ], 10 );

		    if( digit == -1 )
		    {
			error = true;
			return 0.0;
		    }

		    exponent = exponent * 10 + digit;
		}

		exponent *= exp_sign;
	    }
	    else
		exponent = 0;

	    // The exponent is applied by repeated multiplication or division by ten, so the work grows
	    // linearly with its size.
	    if( exponent != 0 )
	    {
		multiplier = 1.0;

		if( exponent > 0 )
		{
		    for( int j = 0; j < exponent; j ++ )
			multiplier *= 10.0;
		}
		else
		{
		    for( int j = 0; j < -exponent; j ++ )
			multiplier /= 10.0;
		}

		dval *= multiplier;
	    }
	}
    }

    return dval;
}

/**
 * In ASCII mode the value goes through ReadInt and keeps the low 8 bits. WriteByte writes the
 * sign-extended hex, e.g. -1 as "ffffffff", which ReadInt wraps back to -1.
 */
byte ReadByte()
{
    byte bval;

    if( save_format == STR_BINARY )
    {
	try
	{
	    bval = data_input_stream.readByte();
	}
	catch( IOException e )
	{
	    error = true;
	    return 0;
	}
    }
    else
    {
	bval = (byte) ReadInt();
    }

    return bval;
}

/**
 * ASCII integers are hex tokens with an optional sign, e.g. "-1a" gives 1*16+10 = 26, negated to
 * -26. Unsigned forms from Integer.toHexString, such as "ffffffe6", wrap in int arithmetic back to
 * -26. An empty token returns 0 without setting error.
 */
int ReadInt()
{
    int ival, sign, length, i, start;

    if( save_format == STR_BINARY )
    {
	try
	{
	    ival = data_input_stream.readInt();
	}
	catch( IOException e )
	{
	    error = true;
	    return 0;
	}
    }
    else
    {
	ival = 0;
	sign = 1;

	length = ReadSimpleString();

	if( length == 0 )
	    return 0;

	switch( buffer[ 0 ] )
	{
	case '+': start = 1; break;

	case '-':
	    sign = -1;
	    start = 1;
	    break;

	default:
	    start = 0;
	    break;
	}

	// Integers are stored as hex text.
	for( i = start; i < length; i ++ )
	{
	    int ch_int = Character.digit( (char) buffer[ i ], 16 );

	    if( ch_int == -1 )
	    {
		error = true;
		return 0;
	    }

	    ival = ival * 16 + ch_int;
	}

	ival *= sign;
    }

    return ival;
}

/**
 * Length prefix encoding: 0 means null, -1 means the empty string, and a positive count is
 * followed by that many raw bytes. Since the bytes are read by count rather than as a token, the
 * content may contain spaces and newlines.
 */
String ReadString()
{
    int length;
    int i;

    length = ReadInt();
    if( length == 0 )
	return null;
    if( length == -1 )
	return new String( "" );
    if( length < -1 )
    {
	error = true;
	return null;
    }

    try
    {
	for( i = 0; i < length; i ++ )
	{
	    int result;

	    // Grow the buffer as the string data arrives.
	    if( i == buffer_length )
	    {
		int new_length = buffer_length * 2;

		byte new_buffer[] = new byte[ new_length ];

		for( int k = 0; k < buffer_length; k ++ )
		    new_buffer[ k ] = buffer[ k ];

		buffer = new_buffer;
		buffer_length = new_length;
	    }

	    if( save_format == STR_BINARY )
	    {
		// Bytes are read one at a time so the buffer can grow at exactly the index being filled.
		result = data_input_stream.read( buffer, i, 1 );
	    }
	    else
	    {
		if( input_stream != null )
		{
		    result = input_stream.read( buffer, i, 1 );
		}
		else
		{
		    result = gzip_input_stream.read( buffer, i, 1 );
		}
	    }

	    if( result == -1 )
	    {
		error = true;
		return null;
	    }
	}

	// In ASCII mode the content is followed by the single space WriteSimpleString appends, so one
	// byte is consumed and discarded to keep the next token aligned.
	if( save_format != STR_BINARY )
	{
	    if( input_stream != null )
	    {
		input_stream.read( stat_buf, 0, 1 );
	    }
	    else
	    {
		gzip_input_stream.read( stat_buf, 0, 1 );
	    }
	}
    }
    catch( IOException e )
    {
	error = true;

	return null;
    }

    // Bytes are decoded with the platform default charset, the same charset whose byte count
    // WriteString writes in ASCII mode.
    return new String( buffer, 0, length );
}

/**
 * Returns the token length, with the token in buffer[0..length). It reads only the plain or gzip
 * stream, so it serves ASCII mode only. Exactly one terminating delimiter is consumed and left at
 * buffer[length], which is why ReadString's content starts right after the length token.
 */
int ReadSimpleString()
{
    int length = 0;
    int result = 0;

    // Seeding a NUL makes the skip loop read at least once, and later reads overwrite buffer[0]
    // until a non-delimiter byte arrives.
    buffer[ length ] = '\00';

    try
    {
	while( result != -1 && ( buffer[ length ] == ' ' ||
	    buffer[ length ] == '\n' || buffer[ length ] == '\r' ||
	    buffer[ length ] == '\00' ) )
	{
	    if( input_stream != null )
	    {
		result = input_stream.read( buffer, length, 1 );
	    }
	    else
	    {
		result = gzip_input_stream.read( buffer, length, 1 );
	    }
	}

	while( result != -1 && buffer[ length ] != ' ' &&
	    buffer[ length ] != '\n' &&
	    buffer[ length ] != '\r' && buffer[ length ] != '\00' )
	{
	    length ++;

	    // Growth happens as soon as length reaches capacity, so buffer[length] is valid for the
	    // next read; 256 doubles to 512.
	    if( length == buffer_length )
	    {
		byte new_buffer[] = new byte[ buffer_length * 2 ];

		for( int i = 0; i < buffer_length; i ++ )
		    new_buffer[ i ] = buffer[ i ];

		buffer = new_buffer;
		buffer_length *= 2;
	    }

	    if( input_stream != null )
	    {
		result = input_stream.read( buffer, length, 1 );
	    }
	    else
	    {
		result = gzip_input_stream.read( buffer, length, 1 );
	    }
	}
    }
    catch( IOException e )
    {
	error = true;
	return 0;
    }

    return length;
}

/**
 * Index 0 stands for null; any other index selects an entry of object_array's vector.
 */
GlgObject ReadObject()
{
    int index;

    index = ReadInt();
    if( index != 0 )
        return (GlgObject) ( (GlgVector) object_array ).array[ index ];
    else
        return null;
}

/**
 * Integer and double results are boxed so that all four types share an Object return.
 */
Object ReadTyped( int type )
{
    switch( type )
    {
    case GL_OBJECT:
        return ReadObject();

    case GL_STRING:
        return ReadString();

    case GL_INT:
        return new Integer( ReadInt() );

    case GL_DOUBLE:
        return new Double( ReadDouble() );

    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        return null;
    }
}

/**
 * A null array is allocated with length; a supplied array must have at least length slots. Numbers
 * are stored boxed.
 */
Object[] ReadArray( Object data_array[], int length, int type )
{
    if( data_array == null )
        data_array = new Object[ length ];

    switch( type )
    {
    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;

    case GL_OBJECT:

        for( int i = 0; i < length; i ++ )
        {
            data_array[ i ] = ReadObject();
        }
        break;

    case GL_STRING:

        for( int i = 0; i < length; i ++ )
        {
            data_array[ i ] = ReadString();
        }
        break;

    case GL_INT:

        for( int i = 0; i < length; i ++ )
        {
            data_array[ i ] = new Integer( ReadInt() );
        }
        break;

    case GL_DOUBLE:

        for( int i = 0; i < length; i ++ )
        {
            data_array[ i ] = new Double( ReadDouble() );
        }
        break;
    }

    return data_array;
}

/**
 * Unlike ReadArray, int and double data go into primitive int[][] and double[][] arrays. A
 * supplied array must have the runtime type that matches type, or the cast throws.
 */
Object ReadArray2( Object data_array, int num_rows, int num_cols, int type )
{
    switch( type )
    {
    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;

    case GL_OBJECT:

        if( data_array == null )
            data_array = new Object [ num_rows ][ num_cols ];

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                ( (Object[][]) data_array )[ i ][ j ] = ReadObject();
            }
        }
        break;

    case GL_STRING:

        if( data_array == null )
            data_array = new String [ num_rows ][ num_cols ];

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                ( (String[][]) data_array )[ i ][ j ] = ReadString();
            }
        }
        break;

    case GL_INT:

        if( data_array == null )
            data_array = new int [ num_rows ][ num_cols ];

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                ( (int[][]) data_array )[ i ][ j ] = ReadInt();
            }
        }
        break;

    case GL_DOUBLE:

        if( data_array == null )
            data_array = new double [ num_rows ][ num_cols ];

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                ( (double[][]) data_array )[ i ][ j ] = ReadDouble();
            }
        }

        break;
    }

    return data_array;
}

/**
 * The value must have the box or class that matches type, mirroring ReadTyped.
 */
void WriteTyped( Object value, int type )
{
    switch( type )
    {
    case GL_OBJECT:
        WriteObject( (GlgObject) value );
        break;

    case GL_STRING:
        WriteString( (String) value );
        break;

    case GL_INT:
        WriteInt( ( (Integer) value ).intValue() );
        break;

    case GL_DOUBLE:
        WriteDouble( ( (Double) value ).doubleValue() );
        break;

    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;
    }
}

/**
 * The single separator written after every ASCII token, which ReadSimpleString and ReadString each
 * consume.
 */
static byte[] space = new String( " " ).getBytes();

/**
 * In binary mode writeBytes writes the low byte of each char with no separator. In ASCII mode
 * use_buffer copies chars, truncated to bytes, into the shared buffer, so str must fit in
 * buffer_length; it is used only for short numeric text. Otherwise the platform-encoded bytes are
 * written. Either way one space follows.
 */
void WriteSimpleString( String str, boolean use_buffer )
{
    byte[] bytes;

    if( save_format == STR_BINARY )
	try
	{
            data_output_stream.writeBytes( str );
	}
	catch( IOException e )
	{
	    error = true;
	}
    else
    {
        int length = str.length();

        if( use_buffer )
        {
            bytes = buffer;

            for( int i = 0; i < length; i ++ )
                buffer[ i ] = (byte) str.charAt( i );
        }
        else
        {
            bytes = str.getBytes();
            length = bytes.length;
        }

        try
        {
            if( output_stream != null )
                output_stream.write( bytes, 0, length );
            else
                gzip_output_stream.write( bytes, 0, length );

            if( output_stream != null )
                output_stream.write( space, 0, 1 );
            else
                gzip_output_stream.write( space, 0, 1 );
        }
        catch( IOException e )
        {
            error = true;
        }
    }
}

void WriteInt( int value )
{
    if( save_format == STR_BINARY )
    {
	try
	{
	    data_output_stream.writeInt( value );
	}
	catch( IOException e )
	{
	    error = true;
	}
    }
    else
    {
        // Integer.toHexString writes negatives as unsigned two's complement, e.g. -26 as
        // "ffffffe6", which ReadInt restores through int wrap-around.
        WriteSimpleString( Integer.toHexString( value ), true );
    }
}

void WriteByte( byte value )
{
    if( save_format == STR_BINARY )
    {
	try
	{
	    data_output_stream.writeByte( value );
	}
	catch( IOException e )
	{
	    error = true;
	}
    }
    else
    {
        WriteSimpleString( Integer.toHexString( ( (int) value ) ), true );
    }
}

void WriteDouble( double value )
{
    if( save_format == STR_BINARY )
    {
	try
	{
	    data_output_stream.writeDouble( value );
	}
	catch( IOException e )
	{
	    error = true;
	}
    }
    else
    {
	// A trailing ".0" is dropped, so 3.0 is written as "3"; exponent forms such as "1.0E10" stay
	// intact and ReadDouble parses them.
	String str_double = Double.toString( value );
	if( str_double.endsWith( ".0" ) )
	    str_double = str_double.substring( 0, str_double.length() - 2 );
        WriteSimpleString( str_double, true );
    }
}

/**
 * Example in ASCII mode: "ab" is written as "2 ab ". Null writes only 0, and an empty string
 * writes only -1, matching ReadString's prefix rules.
 */
void WriteString( String str )
{
    int length;

    if( str == null )
	length = 0;
    else
    {
        // Binary counts chars because writeBytes emits one byte per char, while ASCII counts
        // encoded bytes because getBytes output is what gets written.
        length = ( save_format == STR_BINARY ?
                   str.length() : str.getBytes().length );
        if( length == 0 )
            length = -1;
    }

    WriteInt( length );

    if( length == -1 || length == 0 )
	return;
    else
	WriteSimpleString( str, false );
}

void WriteObject( GlgObject arg_object )
{
    int index;

    // The written index is object_count minus ref_count, and 0 is read back as null, so a non-null
    // object whose ref_count equals object_count would not round-trip.
    if( arg_object != null )
        index = object_count - arg_object.ref_count;
    else
        index = 0;

    WriteInt( index );
}

/**
 * Elements must be GlgObject, String, Integer or Double to match type, and are written in the
 * order ReadArray reads them.
 */
void WriteArray( Object data_array[], int length, int type )
{
    switch( type )
    {
    case GL_OBJECT:

        for( int i = 0; i < length; i ++ )
        {
            WriteObject( (GlgObject) data_array[ i ] );
        }
        break;

    case GL_STRING:

        for( int i = 0; i < length; i ++ )
        {
            WriteString( (String) data_array[ i ] );
        }
        break;

    case GL_INT:

        for( int i = 0; i < length; i ++ )
        {
            WriteInt( ( (Integer) data_array[ i ] ).intValue() );
        }
        break;

    case GL_DOUBLE:

        for( int i = 0; i < length; i ++ )
        {
            WriteDouble( ( (Double) data_array[ i ] ).doubleValue() );
        }
        break;

    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;
    }
}

/**
 * The array must be the same runtime type ReadArray2 creates for type, and it is written row by
 * row.
 */
void WriteArray2( Object data_array, int num_rows, int num_cols, int type )
{
    switch( type )
    {
    case GL_OBJECT:

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                WriteObject( (GlgObject) ( (Object[][]) data_array )[ i ][ j ] );
            }
        }
        break;

    case GL_STRING:

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                WriteString(
                    ( (String[][]) data_array )[ i ][ j ] );
            }
        }
        break;

    case GL_INT:

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                WriteInt( ( (int[][]) data_array )[ i ][ j ] );
            }
        }
        break;

    case GL_DOUBLE:

        for( int i = 0; i < num_rows; i ++ )
        {
            for( int j = 0; j < num_cols; j ++ )
            {
                WriteDouble( ( (double[][]) data_array )[ i ][ j ] );
            }
        }
        break;

    default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;
    }
}

/**
 * One-byte scratch shared by all instances, used only to discard the separator after string
 * content; its value is never read.
 */
static byte stat_buf[] = new byte[ 1 ];

static Class cachedGlgStreamClass;

/**
 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need no
 * handler.
 */
private static Class classForName( String className )
{
    try
    {
        return Class.forName( className );
    }

    catch( ClassNotFoundException x )
    {
        throw new NoClassDefFoundError( x.getMessage() );
    }
}

}
