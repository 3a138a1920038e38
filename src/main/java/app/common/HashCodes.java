/*
 * Combines hash codes in the usual 31-multiplier style: start from the first hash plus 31, then
 * multiply by 31 and add the next hash, with int overflow wrapping. Null objects count as 0.
 * Example: combineHashes(1, 2) = (1 + 31) * 31 + 2 = 994.
 */
package app.common;

import javax.annotation.Nullable;

public class HashCodes {
    public static int combineHashes(int hash1, int hash2) {
        return (hash1 + 31) * 31 + hash2;
    }

    public static int combineSixHashes(int hash1, int hash2, int hash3, int hash4, int hash5, int hash6) {
        return (((((hash1 + 31) * 31 + hash2) * 31 + hash3) * 31 + hash4) * 31 + hash5) * 31 + hash6;
    }

    public static int hashObjects(@Nullable Object obj, @Nullable Object obj2) {
        return combineHashes(obj == null ? 0 : obj.hashCode(), obj2 != null ? obj2.hashCode() : 0);
    }

    public static int hashSixObjects(@Nullable Object obj, @Nullable Object obj2, @Nullable Object obj3, @Nullable Object obj4, @Nullable Object obj5, @Nullable Object obj6) {
        return combineSixHashes(obj == null ? 0 : obj.hashCode(), obj2 == null ? 0 : obj2.hashCode(),
                obj3 == null ? 0 : obj3.hashCode(), obj4 == null ? 0 : obj4.hashCode(),
                obj5 == null ? 0 : obj5.hashCode(), obj6 == null ? 0 : obj6.hashCode());
    }
}
