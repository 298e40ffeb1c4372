package com.syrilor;

class GlgExp
{

    /**
     * The two wildcard characters searched for in patterns.
     */
    static String	spec_symbols_array =
	new Character( '*' ).toString() + new Character( '?' ).toString();

    /*  This function checks if the given string matches the pattern.
	It accepts 2 special characters in the pattern:
	*	will match any number of characters including none.
	?	will match any single character.
    */
    static boolean PatternMatch( String pattern, String str )
    {
	// A null pattern matches anything; an empty pattern matches only an empty string.
	if ( pattern == null ) return true;
	if ( pattern.length() == 0 ) 
	    return str.length() ==0;

	int index = GlgUtil.array_index_of(pattern, 0, pattern.length(), spec_symbols_array );

	if( index == -1 )
	{
	    if ( pattern == null ) {
		return str == null;
	    }
	    return pattern.equals(str);
	}

	if( index != 0 )
	{
	    // The literal prefix must match before recursing on the rest. A string shorter than the
	    // prefix fails here, so the substring below stays in range.
	    if( !pattern.regionMatches(0,str,0,index ) )
		return false;

	    return PatternMatch
			( pattern.substring(index),
			  str.substring( index ) );
	}

	String str1;
	int	str_len;
	
	/* index == 0. Words starts from a special symbol. */
	switch( pattern.charAt( index ) )
	{
	case '*': /* Match any number of any characters. */

	    /* If no more characters in the string: */

	    if( str.length() == 0 )
	    {
		/* Remove the '*' and continue. */
		return PatternMatch( pattern.substring( 1 ), str );
	    }

	    str1 = pattern.substring(1);
	    if( GlgUtil.array_index_of(str1, 0, str1.length(), spec_symbols_array )
		== -1 )
	    {
		/* Pattern contains no more special symbols - fast check. */

		if( (str_len = str1.length() ) == 0 )
		    return true;

		if( str_len > str.length() ) 
		    return false;

		// A literal tail after '*' must match the end of the string, e.g. "*.txt" against "a.txt".
		return str1.regionMatches(0,str,str.length()-str_len, str_len );
	    }

	    /* Different variations according to position of star. */
	    while( str.length() != 0 )
	    {
		/* Try a match with different starting positions in the string,
		   while looking for the pattern match.
		*/
		if( PatternMatch( str1, str ) )
		    return true;

		str = str.substring( 1 );
	    }
	    return false;

	case '?': /* Match any character. */

	    if( str.length() == 0 )
	    {
		/* No more characters in the string. Match fails. */
		return false;
	    }

	    /* Skip one character in the pattern and the string, and
	       continue checking.
	    */

	    return PatternMatch( pattern.substring(1),
			  str.substring(1) );

	default:

	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	}
    }

} /* End of (class GlgExp) */
