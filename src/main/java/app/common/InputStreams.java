package app.common;

import java.io.IOException;
import java.io.InputStream;

import com.facebook.common.internal.Preconditions;

public class InputStreams
{

    /**
     * Returns the bytes actually skipped, which is less than count only when the stream ends
     * first.
     */
    public static long skipFully(InputStream inputStream, long count)
        throws IOException
    {
        Preconditions.checkNotNull(inputStream);
        Preconditions.checkArgument(count >= 0L);
        long skipped;
        long remaining;
        for (remaining = count; remaining > 0L; remaining -= skipped)
        {
            skipped = inputStream.skip(remaining);
            if (skipped <= 0L)
            {
                // skip() made no progress: read one byte to tell a stall from the end of the stream
                if (inputStream.read() == -1)
                {
                    return count - remaining;
                }
                // The byte just read counts as one skipped.
                skipped = 1L;
            }
        }

        return count;
    }
}
