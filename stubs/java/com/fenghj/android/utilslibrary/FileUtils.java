// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// copy, delete, length and existence of files.
package com.fenghj.android.utilslibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 复制文件，目标父目录不存在时创建
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * @return 文件字节数，不是文件时为 -1
     */
    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    /**
     * 应用在外部存储上的目录（见 StorageUtils.getPublicDirectory），不可用时为 null
     */
    public static File getPublicDirectory(String type) {
        return StorageUtils.getPublicDirectory(type);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * 删除文件；目录连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
