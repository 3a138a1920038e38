/*
 * Measures and clears the app's cache: the internal cache directory and, when external storage is
 * mounted, the external one. getTotalCacheSize sums both trees with getFolderSize and formats the
 * byte count with formatSize. clearCache removes both trees through deleteDir, including the cache
 * directories themselves.
 */
package app.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager
{

    public static void clearCache(Context context)
    {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false.
     * A null file (no such cache directory) counts as deleted.
     */
    private static boolean deleteDir(File file)
    {
        int i;
        if (file != null && file.isDirectory())
        {
            String children[] = file.list();
            for (i = 0; i < children.length; i++)
            {
                if (!deleteDir(new File(file, children[i])))
                {
                    return false;
                }
            }

        }
        return file == null || file.delete();
    }

    /**
     * Sums file lengths recursively. If listing returns null, the NullPointerException is caught
     * and the partial sum returned, so an unreadable folder counts as 0.
     */
    public static long getFolderSize(File file)
    {
        long size = 0L;
        try
        {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                size += files[i].isDirectory() ? getFolderSize(files[i]) : files[i].length();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 while the next step stays at or above 1, then prints two decimals rounded
     * half up, so anything under 1 MiB shows as K: 512 gives "0.50K", 1536 gives "1.50K", 2097152
     * gives "2.00M".
     */
    public static String formatSize(double size)
    {
        size /= 1024D;
        double next = size / 1024D;
        if (next < 1.0D)
        {
            return (new BigDecimal(Double.toString(size))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        size = next / 1024D;
        if (size < 1.0D)
        {
            return (new BigDecimal(Double.toString(next))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        next = size / 1024D;
        if (next < 1.0D)
        {
            return (new BigDecimal(Double.toString(size))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        } else
        {
            return (new BigDecimal(next)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
        }
    }

    public static String getTotalCacheSize(Context context)
    {
        long internalSize = getFolderSize(context.getCacheDir());
        long total = internalSize;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            total = internalSize + getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(total);
    }
}
