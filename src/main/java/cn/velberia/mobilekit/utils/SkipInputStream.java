package cn.velberia.mobilekit.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * 跳过字节时，若基础输入流未跳过任何字节，则读取一个字节以确认是否已到达流末尾。
 */
public final class SkipInputStream extends FilterInputStream {

    /**
     * 创建一个新的SkipInputStream，它封装了指定基础输入流
     *
     * @param in 指定的基础输入流
     */
    public SkipInputStream(InputStream in) {
        super(in);
    }

    /**
     * @param byteCount  要跳过的字节数
     *
     * @return 返回实际跳过的字节数
     */
    @Override
    public long skip(long byteCount) throws IOException {

        long totalSkipped = 0;
        // The wrapped stream may skip 0 bytes before its end. Reading one byte tells end of stream
        // apart from a stall, and only end of stream returns less than byteCount. A byteCount of
        // zero or below returns 0.
        while (totalSkipped < byteCount) {

            final long skipped = in.skip(byteCount - totalSkipped);
            if (skipped == 0) {

                // No bytes were skipped. Verify that we've reached the
                // end of the stream.
                if (read() < 0) {

                    // End of stream reached, so we're done.
                    break;
                }

                // We skipped a single byte.
                totalSkipped += 1;
            } else {
                totalSkipped += skipped;
            }
        }
        return totalSkipped;
    }
}
