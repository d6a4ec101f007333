/*
 * Returns the byte count that FileInputStream.available() reports right after opening the file, or
 * 0 when the file does not exist.
 */
package app.diy;

import java.io.File;
import java.io.FileInputStream;

public final class FileSizeUtils {
    /**
     * 取得文件大小
     */
    @SuppressWarnings("resource")
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }
        return size;
    }
}
