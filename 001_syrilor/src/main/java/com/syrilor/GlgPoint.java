/*
 * Mutable triple of doubles used both as a point and as an RGB colour; the copy constructor and
 * CopyFrom copy the three values.
 */
package com.syrilor;

/**
 * A point or a colour triple (x, y, z = red, green, blue).
 */
public class GlgPoint
{
    public double x, y, z;

    public GlgPoint()
    {
    }

    public GlgPoint( double x, double y, double z )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public GlgPoint( GlgPoint point )
    {
        CopyFrom( point );
    }

    public void CopyFrom( GlgPoint point )
    {
        x = point.x;
        y = point.y;
        z = point.z;
    }

    public String toString()
    {
        // Space separated: (1, 2, 3) gives "1.0 2.0 3.0".
        return x + " " + y + " " + z;
    }
}
