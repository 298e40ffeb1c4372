/*
 * Keeps an ordered list of tokens, joins their values into one expression, and renames tokens so
 * that each token is renamed no more than once.
 */
package com.velvefen.ringview.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Tree
{
    private List<Token> tokens = new ArrayList<Token>();
    
    public void AddToken(String _value)
    {
        tokens.add(new Token(_value));
    }
    
    /**
     * Every unvisited match is renamed and marked visited. For example, with tokens "a" and "b",
     * renaming a to b and then b to c gives "bc", because the first token is skipped the second
     * time.
     */
    public void RenameToken(String _old, String _new)
    {
        for(Token token : tokens)
        {
            if(Objects.equals(token.GetValue(), _old) && token.GetVisited() == false)
            {
                token.SetVisited(true);
                token.SetValue(_new);
            }
        }
    }
    
    public String GetExpression()
    {
        String expression = "";
        for(Token token : tokens)
        {
            expression = expression + token.GetValue();
        }
        
        return expression;
    }
    
    /**
     * Removing the tokens also discards their visited flags, so tokens added later can be renamed
     * again.
     */
    public void Clear()
    {
        tokens.clear();
    }
}
