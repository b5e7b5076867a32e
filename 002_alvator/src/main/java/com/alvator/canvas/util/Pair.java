package com.alvator.canvas.util;

/**
 * A class to declare a pair of "things" anywhere - left and right.&nbsp; In truth this
 * is a duplicate of the STL pair template, and is here for convenience only.
 */
public class Pair
{  
    /**
     * Create a pair.
     * @param first The left hand object of the pair.
     * @param second The right hand object of the pair.
     */
    public Pair (Object first, Object second)
    {
        // The fields are public and can be reassigned. Object identity equality applies, so two
        // pairs with the same contents are not equal.
        this.m_First = first; m_Second = second;
    }

    //===========================================================================

    // +++ Public Data Members

    public Object m_First;
    public Object m_Second;
};
