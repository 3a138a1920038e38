/*
 * Three-valued flag whose fromBoolean maps true to YES and false to NO, never UNSET.
 */
package app.common;

import com.facebook.infer.annotation.Functional;

public enum TriState
{
    YES, NO, UNSET;

    @Functional
    public static TriState fromBoolean(boolean value)
    {
        if (value)
        {
            return YES;
        } else
        {
            return NO;
        }
    }
}
