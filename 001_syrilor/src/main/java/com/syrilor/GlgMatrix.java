/*
 * Builds and applies 4x4 homogeneous transforms. The constructor takes its parameters from a
 * GlgXform or from the given pointers. It composes the matrix from the Identity, Scale, Rotation
 * and translation helpers, and AroundCenter wraps scaling, rotation and shear about a center
 * point. Instances then transform points, invert, compare and serialize. The matrices built here
 * keep the bottom row at 0 0 0 1, which Translate and mtTransformGPoint rely on.
 */
package com.syrilor;

/**
 * 4x4 transformation matrix. A point p becomes m * p (column vector, homogeneous w = 1). The
 * matrix is built from an xform type and its parameter points; type 18 concatenates two
 * matrices, the first applied first.
 */
public class GlgMatrix extends GlgObject implements GlgInterface
{
    /**
     * Hides the inherited object type and holds the xform type the matrix was built from, so the
     * constructors set the object kind through super.type.
     */
    byte type;
    double[][] m = new double[ 4 ][ 4 ];

    protected void finalize() throws Throwable
    {
        m = null;
        super.finalize();
    }

    /**
     * Builds the matrix of xform type xf_type. For the types whose parameters live in the xform
     * (10 to 17, 28, 30 to 32) ptr1 is the GlgXform itself; otherwise ptr1 to ptr3 are the
     * parameter points, and for 18 the two matrices to concatenate.
     */
    public GlgMatrix( int xf_type, GlgObject ptr1, GlgObject ptr2, GlgObject ptr3 )
    {
        super.type = MATRIX;
        obj_level = 0;
        obCreate();

        type = (byte) xf_type;
        // Starts from identity, so type 1 and any unlisted type yield the identity matrix.
        SetIdentity();

        GlgObject p1 = ptr1, p2 = ptr2, p3 = ptr3, p4 = null;
        // For xform-based types the parameters come from the xform's four slots; p4 can only be
        // filled this way.
        if( ptr1 instanceof GlgXform )
        {
            GlgXform xf = (GlgXform) ptr1;
            p1 = xf.first;
            p2 = xf.second;
            p3 = xf.third;
            p4 = xf.fourth;
        }

        switch( xf_type )
        {
        case 1:
            break;

        case 2:  // translate by the move from p1 to p2, times the factor p3
        {
            // Example: p1 (1,1,0), p2 (4,5,0) and factor 2 give a move of (6,8,0). A null p1
            // starts at the origin, and a null p3 means a factor of 1.
            GlgPoint end = GValue( p2 );
            GlgPoint start = ( p1 == null ) ? new GlgPoint() : GValue( p1 );
            double f = ( p3 == null ) ? 1. : DValue( p3 );
            SetTranslate( ( end.x - start.x ) * f, ( end.y - start.y ) * f, ( end.z - start.z ) * f );
            break;
        }

        case 7:  // translate x, y or z by value times factor
        case 8:
        case 9:
        {
            // Example: type 8 with value 3 and factor 2 moves by (0,6,0).
            double d = DValue( p1 ) * ( p2 == null ? 1. : DValue( p2 ) );
            SetTranslate( xf_type == 7 ? d : 0., xf_type == 8 ? d : 0., xf_type == 9 ? d : 0. );
            break;
        }

        case 10:
            SetTranslate( DValue( p1 ), DValue( p2 ), DValue( p3 ) );
            break;

        case 11:  // scale around the center p1
        case 12:
        case 13:
        {
            // Only the axis picked by the type is scaled. Example: type 11 with center (2,0,0) and
            // factor 3 takes (3,0,0) to (5,0,0).
            double s = DValue( p2 );
            AroundCenter( GValue( p1 ), Scale( xf_type == 11 ? s : 1., xf_type == 12 ? s : 1.,
                                               xf_type == 13 ? s : 1. ) );
            break;
        }

        case 14:
            AroundCenter( GValue( p1 ), Scale( DValue( p2 ), DValue( p3 ), DValue( p4 ) ) );
            break;

        case 15:  // rotate around the center p1 by p2 degrees
        case 16:
        case 17:
            // Types 15, 16 and 17 become axes 0, 1 and 2. p2 is in degrees, so 90 about axis 2
            // with the center at the origin turns (1,0,0) into (0,1,0).
            AroundCenter( GValue( p1 ), Rotation( xf_type - 15, Math.toRadians( DValue( p2 ) ) ) );
            break;

        case 18:
        {
            // Here ptr1 and ptr2 are matrices, not xform parameters, and a null one counts as
            // identity. Since points are column vectors, outer * inner applies ptr1 first.
            double[][] inner = ( ptr1 == null ) ? Identity() : ( (GlgMatrix) ptr1 ).m;
            double[][] outer = ( ptr2 == null ) ? Identity() : ( (GlgMatrix) ptr2 ).m;
            m = Multiply( outer, inner );
            break;
        }

        case 27:  // scale, then move to the origin p1
        {
            double s = DValue( p2 );
            // Scales first, then moves: with factor 2 and p1 (10,0,0), the point (1,1,0) becomes
            // (12,2,0).
            m = Scale( s, s, s );
            Translate( GValue( p1 ) );
            break;
        }

        case 28:
            m = Scale( DValue( p2 ), DValue( p3 ), DValue( p4 ) );
            Translate( GValue( p1 ) );
            break;

        case 30:  // shear along x, y or z around the center p1
        case 31:
        case 32:
        {
            double[][] s = Identity();
            int axis = xf_type - 30;
            // Type 30 gives x' = x + p2*y + p3*z, type 31 gives y' = y + p2*z + p3*x, and type 32
            // gives z' = z + p2*x + p3*y.
            s[ axis ][ ( axis + 1 ) % 3 ] = DValue( p2 );
            s[ axis ][ ( axis + 2 ) % 3 ] = DValue( p3 );
            AroundCenter( GValue( p1 ), s );
            break;
        }

        default:
            break;
        }
    }

    GlgMatrix( GlgMatrix src )
    {
        super.type = MATRIX;
        obj_level = 0;
        type = src.type;
        // The field initializer already gave this object its own array, so CopyMatrix copies
        // values and the two matrices share nothing.
        CopyMatrix( src );
    }

    GlgMatrix( GlgMessage message )
    {
        super.type = MATRIX;
        obj_level = 0;
        mtReadWrite( message );
    }

    int mtReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;

        // Writes one type byte, then 16 doubles row by row; reading expects exactly this order.
        if( stream.streamType == 34 )
            stream.WriteByte( type );
        else
            type = stream.ReadByte();

        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 4; ++j )
                if( stream.streamType == 34 )
                    stream.WriteDouble( m[ i ][ j ] );
                else
                    m[ i ][ j ] = stream.ReadDouble();
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        // Every clone, in any clone_mode, is a full value copy.
        return new GlgMatrix( this );
    }

    static double[][] Identity()
    {
        double[][] r = new double[ 4 ][ 4 ];
        for( int i = 0; i < 4; ++i )
            r[ i ][ i ] = 1.;
        return r;
    }

    void SetIdentity()
    {
        m = Identity();
    }

    /**
     * Computes r = a * b; applied to a point, b acts first.
     */
    static double[][] Multiply( double[][] a, double[][] b )
    {
        double[][] r = new double[ 4 ][ 4 ];
        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 4; ++j )
            {
                double s = 0.;
                for( int k = 0; k < 4; ++k )
                    s += a[ i ][ k ] * b[ k ][ j ];
                r[ i ][ j ] = s;
            }
        return r;
    }

    static double[][] Scale( double sx, double sy, double sz )
    {
        double[][] r = Identity();
        r[ 0 ][ 0 ] = sx;
        r[ 1 ][ 1 ] = sy;
        r[ 2 ][ 2 ] = sz;
        return r;
    }

    /**
     * Rotation around axis 0 (x), 1 (y) or 2 (z).
     */
    static double[][] Rotation( int axis, double angle )
    {
        double[][] r = Identity();
        double c = Math.cos( angle ), s = Math.sin( angle );
        // Axis 0 turns the y-z plane, axis 1 the z-x plane and axis 2 the x-y plane.
        int a = ( axis + 1 ) % 3, b = ( axis + 2 ) % 3;
        r[ a ][ a ] = c;
        r[ a ][ b ] = -s;
        r[ b ][ a ] = s;
        r[ b ][ b ] = c;
        return r;
    }

    void SetTranslate( double x, double y, double z )
    {
        // Resets to identity first, so any earlier content is dropped.
        SetIdentity();
        m[ 0 ][ 3 ] = x;
        m[ 1 ][ 3 ] = y;
        m[ 2 ][ 3 ] = z;
    }

    /**
     * Adds a move by p after the current matrix.
     */
    void Translate( GlgPoint p )
    {
        // Adding to column 3 equals moving after the current matrix only while the bottom row is 0
        // 0 0 1.
        m[ 0 ][ 3 ] += p.x;
        m[ 1 ][ 3 ] += p.y;
        m[ 2 ][ 3 ] += p.z;
    }

    /**
     * m = move back to center * op * move center to the origin.
     */
    void AroundCenter( GlgPoint center, double[][] op )
    {
        double[][] to_origin = Identity();
        to_origin[ 0 ][ 3 ] = -center.x;
        to_origin[ 1 ][ 3 ] = -center.y;
        to_origin[ 2 ][ 3 ] = -center.z;

        // op * to_origin moves the center to the origin and then applies op. Translate then moves
        // it back, so the center itself stays fixed.
        m = Multiply( op, to_origin );
        Translate( center );
    }

    /**
     * The value of a double parameter: the transformed value of its data object.
     */
    static double DValue( GlgObject ptr )
    {
        // A missing parameter reads as 0, and a data point is read through its data object.
        if( ptr == null )
            return 0.;
        if( ptr instanceof GlgDataPoint )
            ptr = ( (GlgDataPoint) ptr ).data_obj;
        return ( (GlgDDataValue) ptr ).xf_value;
    }

    static GlgPoint GValue( GlgObject ptr )
    {
        // A missing point parameter reads as the origin; otherwise the result is the data object's
        // own xf_value field, not a new point.
        if( ptr == null )
            return new GlgPoint();
        if( ptr instanceof GlgDataPoint )
            ptr = ( (GlgDataPoint) ptr ).data_obj;
        return ( (GlgGDataValue) ptr ).xf_value;
    }

    void CopyMatrix( GlgObject src )
    {
        double[][] s = ( (GlgMatrix) src ).m;
        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 4; ++j )
                m[ i ][ j ] = s[ i ][ j ];
    }

    void mtTransformGPoint( GlgPoint in, GlgPoint out )
    {
        // Inputs are read into locals first, so in and out may be the same point. The bottom row
        // is not used, so no divide by w happens.
        double x = in.x, y = in.y, z = in.z;
        out.x = m[ 0 ][ 0 ] * x + m[ 0 ][ 1 ] * y + m[ 0 ][ 2 ] * z + m[ 0 ][ 3 ];
        out.y = m[ 1 ][ 0 ] * x + m[ 1 ][ 1 ] * y + m[ 1 ][ 2 ] * z + m[ 1 ][ 3 ];
        out.z = m[ 2 ][ 0 ] * x + m[ 2 ][ 1 ] * y + m[ 2 ][ 2 ] * z + m[ 2 ][ 3 ];
    }

    /**
     * For a point data point: its xf_value becomes the transformed xf_value of its data object.
     * For a point value: its xf_value is transformed in place.
     */
    void mtTransformGData( GlgObject data )
    {
        // A point data point receives the transform of its data object's value; a bare value is
        // transformed in place.
        if( data instanceof GlgGDataPoint )
            mtTransformGPoint( ( (GlgGDataValue) ( (GlgDataPoint) data ).data_obj ).xf_value,
                               ( (GlgGDataPoint) data ).xf_value );
        else
            mtTransformGPoint( ( (GlgGDataValue) data ).xf_value, ( (GlgGDataValue) data ).xf_value );
    }

    GlgObject mtCreateInversed()
    {
        // Starts as identity, which is also what comes back when the matrix can't be inverted.
        GlgMatrix inv = new GlgMatrix( 1, null, null, null );
        // Augmented matrix: the left 4 columns hold m, and the right 4 start as identity and end
        // as the inverse.
        double[][] a = new double[ 4 ][ 8 ];

        for( int i = 0; i < 4; ++i )
        {
            for( int j = 0; j < 4; ++j )
                a[ i ][ j ] = m[ i ][ j ];
            a[ i ][ i + 4 ] = 1.;
        }

        // Gauss-Jordan elimination with partial pivoting.
        for( int c = 0; c < 4; ++c )
        {
            int pivot = c;
            for( int r = c + 1; r < 4; ++r )
                if( Math.abs( a[ r ][ c ] ) > Math.abs( a[ pivot ][ c ] ) )
                    pivot = r;

            // A near-zero best pivot means the matrix is singular, so the error is reported and
            // identity is returned.
            if( Math.abs( a[ pivot ][ c ] ) < 1e-300 )
            {
                GlgGlobal.ErrorHandler( "Can't invert matrix.", false );
                return inv;
            }

            // Swapping row references is enough, since each row is its own array.
            double[] t = a[ c ]; a[ c ] = a[ pivot ]; a[ pivot ] = t;

            double d = a[ c ][ c ];
            // Divides the whole row so that the pivot becomes 1.
            for( int j = 0; j < 8; ++j )
                a[ c ][ j ] /= d;

            // Clears column c in every other row, which leaves the left side as identity after the
            // last column. Example: a translate by (2,3,0) inverts to a translate by (-2,-3,0).
            for( int r = 0; r < 4; ++r )
                if( r != c && a[ r ][ c ] != 0. )
                {
                    double f = a[ r ][ c ];
                    for( int j = 0; j < 8; ++j )
                        a[ r ][ j ] -= f * a[ c ][ j ];
                }
        }

        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 4; ++j )
                inv.m[ i ][ j ] = a[ i ][ j + 4 ];
        return inv;
    }

    boolean mtEqual( GlgObject other, double precision )
    {
        double[][] o = ( (GlgMatrix) other ).m;
        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 4; ++j )
                if( Math.abs( m[ i ][ j ] - o[ i ][ j ] ) > precision )
                    return false;
        return true;
    }

    /**
     * True when the matrix only moves points.
     */
    boolean mtIsTranslate( double precision )
    {
        // Checks the first three columns of all four rows against identity; column 3, the move,
        // may hold anything. SetTranslate(5,0,0) passes, while any scale or rotation fails.
        for( int i = 0; i < 4; ++i )
            for( int j = 0; j < 3; ++j )
                if( Math.abs( m[ i ][ j ] - ( i == j ? 1. : 0. ) ) > precision )
                    return false;
        return true;
    }

    /**
     * Rotation in the xy plane that turns the direction from start to end, around the point
     * center. type is the xform type of the caller.
     */
    static GlgObject GetRotationMatrix( GlgObject start, GlgObject end, GlgObject center, int type )
    {
        GlgMatrix matrix = new GlgMatrix( 1, null, null, null );
        // Without both points the result is identity; a null center reads as the origin.
        if( start == null || end == null )
            return matrix;

        GlgPoint p1 = GValue( start ), p2 = GValue( end );
        // atan2 gives the angle of the start-to-end direction from the x axis, from -pi to pi.
        // Start (0,0) to end (0,1) gives pi/2, a 90 degree turn about z.
        double angle = Math.atan2( p2.y - p1.y, p2.x - p1.x );
        matrix.AroundCenter( GValue( center ), Rotation( 2, angle ) );
        return matrix;
    }

    public Object GetSpecAttribute( int att_id )
    {
        // A matrix has no attributes addressable by id, so any lookup is reported as an error.
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        return null;
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        return false;
    }

    public int SendMessage( GlgMessage message )
    {
        // Only type 34 serializes; every other message returns 0.
        switch( message.type )
        {
        case 34:
            return mtReadWrite( message );
        default:
            return 0;
        }
    }
}
