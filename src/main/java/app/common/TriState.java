package app.common;

import com.facebook.infer.annotation.Functional;

public enum TriState
{
    /**
     * fromBoolean only ever yields YES or NO; UNSET is never produced from a boolean.
     */
    YES, NO, UNSET;

    @Functional
    public static TriState fromBoolean(boolean flag)
    {
        if (flag)
        {
            return YES;
        } else
        {
            return NO;
        }
    }
}
