/*
 * Keeps an ordered list of Node tokens that callers fill with Add or SetTokens, read by index,
 * rename in place and join into one string through each token's toString.
 */
package com.velvefen.ringbus.config.functions;

import java.util.ArrayList;

public class Expression
{
    private ArrayList<Node> tokens = new ArrayList<Node>();

    public ArrayList<Node> GetTokens()
    {

        return tokens;
    }

    public void SetTokens(ArrayList<Node> newTokens)
    {

        // The given list is stored as is, so later changes the caller makes to it show up here.
        this.tokens = newTokens;
    }

    public void Add(Node val)
    {

        tokens.add(val);
    }

    public Node Get(int val)
    {

        // An index outside zero to size minus one throws IndexOutOfBoundsException.
        return tokens.get(val);
    }

    //  переименование переменной
    public void Rename(String olName, String newName)
    {
        for (Node tok : tokens)
        {
            tok.Rename(olName, newName);
        }
    }


    //  возвращает строку из всех терминалов и константной лексем

    public String GetResultExpression()
    {
        StringBuffer result = new StringBuffer();

        for (Node tok : tokens)
        {
            // With no tokens the result is an empty string.
            result.append(tok.toString());
        }

        return result.toString();
    }

    public void Clear()
    {
        tokens.clear();
    }
}
