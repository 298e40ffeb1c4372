/*
 * Holds a string value and a visited flag, which starts false, so that Tree can rename each token
 * at most once.
 */
package com.velvefen.ringview.lib;

public class Token
{
    private String value;
    private boolean visited;
    
    public Token(String _value)
    {
        value = _value;
        visited = false;
    }
    
    public String GetValue()
    {
        return value;
    }
    
    public void SetValue(String _value)
    {
        value = _value;
    }
    
    public boolean GetVisited()
    {
        return visited;
    }
    
    public void SetVisited(boolean _visited)
    {
        visited = _visited;
    }
}
