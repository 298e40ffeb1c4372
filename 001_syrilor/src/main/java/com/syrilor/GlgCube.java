/*
 * Pairs two points. The copy constructor makes new points, while CopyFrom overwrites the existing
 * points in place, so they keep their identity.
 */
package com.syrilor;

public class GlgCube
{
    public  GlgPoint p1, p2;

	protected void finalize() throws Throwable
	{
		p1 = null;
		p2 = null;

		super.finalize();
	}

    public GlgCube()
    {
	p1 = new GlgPoint();
	p2 = new GlgPoint();
    }

    public GlgCube( GlgCube cube )
    {
	p1 = new GlgPoint( cube.p1 );
	p2 = new GlgPoint( cube.p2 );
    }

    public void CopyFrom( GlgCube cube )
    {
	p1.CopyFrom( cube.p1 );
	p2.CopyFrom( cube.p2 );
    }
}
