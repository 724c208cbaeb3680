/*
 * Static helpers for Android file work: reading files and assets into strings, bytes or lines,
 * writing bytes or text after creating parent directories, copying, recursive deletion, existence
 * and permission checks, and free or total space queries. Most readers and writers open a stream,
 * hand the copying or decoding to StreamUtils, and close in a finally block through
 * CloseUtils.closeQuietly, while exceptions from reading or writing still propagate as
 * IOException. Many helpers build on isExisting and ensureDirPath.
 */
package mobi.oneway.export.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * file utils
 */
public class FileUtils {

    /**
     * Rounds to the nearest kilobyte instead of truncating: 1536 bytes is 1.5 and gives 2, while
     * 511 bytes gives 0.
     */
    private static long toKb(long l) {
        return Math.round(l / 1024d);
    }

    /**
     *
     * @param file file
     * @return -1 if given file is missing, free space in kb otherwise
     */
    public static long getFreeSpace(File file) {
        // A missing file yields -1 so callers can tell it apart from 0, which is what any
        // exception from the space query returns.
        if (isMissing(file)) {
            return -1;
        }
        try {
            return toKb(file.getFreeSpace());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String readAssetText(Context context, String assetFilePath, String encoding) throws IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFilePath);
            return StreamUtils.readString(in, encoding);
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    public static String readFileAsString(String path, String encoding) throws IOException {
        byte[] bytes = readBytes(new File(path));
        // A null encoding decodes with the platform default charset; an unknown charset name
        // throws UnsupportedEncodingException.
        return encoding == null ? new String(bytes) : new String(bytes, encoding);
    }

    public static List<String> readLines(File file, String encoding) throws IOException {
        List<String> list = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(StreamUtils.toReader(new FileInputStream(file), encoding));
            String line;
            while ((line = br.readLine()) != null) {
                list.add(line);
            }
        } finally {
            CloseUtils.closeQuietly(br);
        }
        return list;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (file == null) {
            return false;
        }
        if (bytes == null) {
            return false;
        }
        BufferedOutputStream bos = null;
        try {
            // Missing parent directories are created first; for a bare file name getParent is null
            // and ensureDirPath just returns null. If the directory cannot be made, opening the
            // stream below throws instead of returning false.
            ensureDirPath(file.getParent(), null);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
            bos.flush();
            return true;
        } finally {
            CloseUtils.closeQuietly(bos);
        }
    }

    public static boolean fileExists(String path) {
        return isExisting(new File(path));
    }

    public static boolean writeString(String path, Object o) throws IOException {
        // Null yields false without touching the file; any other object is written as its toString
        // text.
        if (o == null) {
            return false;
        }
        return writeText(new File(path), o.toString());
    }

    private static long toMb(long l) {
        return Math.round(l / 1024d / 1024d);
    }

    /**
     *
     * @param file file
     * @return -1 if given file is missing, total space in kb otherwise
     */
    public static long getTotalSpace(File file) {
        if (isMissing(file)) {
            return -1;
        }
        try {
            return toKb(file.getTotalSpace());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String readFileText(String fromFile) throws IOException {
        return readFileTextFromFile(new File(fromFile));
    }

    public static String readFirstLine(String file, String encoding) throws IOException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(StreamUtils.toReader(new FileInputStream(file), encoding));
            // Only the first line is read; an empty file gives null.
            return br.readLine();
        } finally {
            CloseUtils.closeQuietly(br);
        }
    }

    public static boolean writeText(File file, String text) throws IOException {
        // Encodes with the platform default charset, unlike the read helpers that accept a charset
        // name.
        return writeBytes(file, text.getBytes());
    }

    public static File ensureDir(File parent, String path) {
        if (parent == null) {
            return null;
        }
        return ensureDirPath(parent.getAbsolutePath(), path);
    }

    /**
     * @param inCache {@code true} for a directory under the cache dir, {@code false} under the files dir
     */
    public static File createDir(Context context, String name, boolean inCache) {
        return ensureDir(inCache ? context.getCacheDir() : context.getFilesDir(), name);
    }

    public static File ensureDirPath(String parent, String path) {
        if (parent == null) {
            return null;
        }
        // An empty or null path makes the parent itself the target directory.
        File dir = TextUtils.isEmpty(path) ? new File(parent) : new File(parent, path);
        // An existing directory is returned as is; an existing regular file of that name falls
        // through to mkdirs, which fails, so null is returned.
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        if (dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    public static String readFirstLineDefault(String file) throws IOException {
        return readFirstLine(file, null);
    }

    /**
     * @return {@code true} if file exists and given file is a regular file, and {@code false} otherwise
     */
    public static boolean isRegularFile(File file) {
        return isExisting(file) && file.isFile();
    }

    public static List<String> readLinesFromPath(String path) throws IOException {
        return readLines(new File(path), null);
    }

    public static boolean isExistingDirectory(File file) {
        return isExisting(file) && file.isDirectory();
    }

    public static boolean copyFile(String fromPath, String toPath) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fromPath);
            fos = new FileOutputStream(toPath);
            StreamUtils.copy(fis, fos);
            return true;
        } finally {
            CloseUtils.closeQuietly(fis, fos);
        }
    }

    public static boolean isExisting(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String file) {
        // Null or empty paths return false; anything else is removed recursively.
        return !TextUtils.isEmpty(file) && deleteRecursively(new File(file));
    }

    public static boolean isMissing(File file) {
        return !isExisting(file);
    }

    public static boolean grantFullAccess(String path) {
        try {
            // path is passed as a single argument so that spaces in it are not split
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", "777", String.valueOf(path)});
            // Success means the chmod process exited with status 0; waitFor blocks until it ends.
            boolean granted = process.waitFor() == 0;
            CloseUtils.closeQuietly(process.getInputStream(), process.getErrorStream(), process.getOutputStream());
            return granted;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static boolean isReadable(File file) {
        return isExisting(file) && file.canRead();
    }

    public static byte[] readBytes(File f) throws IOException {
        if (f == null) {
            return null;
        }
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(f));
            // available() only sets the buffer's starting capacity; the buffer grows if the file
            // turns out longer.
            bos = new ByteArrayOutputStream(bis.available());
            StreamUtils.copy(bis, bos);
            return bos.toByteArray();
        } finally {
            CloseUtils.closeQuietly(bis, bos);
        }
    }

    public static String readFileTextFromFile(File fromFile) throws IOException {
        return readFileAsString(fromFile.getAbsolutePath(), null);
    }

    /**
     * Deletes a given file or a directory together with all its contents.
     * @return {@code true} if given file was successfully deleted, and {@code false} otherwise
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return false;
        }
        // A path that no longer exists counts as deleted, so repeating the call returns true.
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            try {
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        boolean result = true;
        // Walks the tree with an explicit stack instead of recursion, so deep trees cannot
        // overflow the call stack.
        Stack<File> stack = new Stack<File>();
        // Holds directories already expanded, so each directory is expanded at most once and the
        // loop always ends.
        Set<File> listed = new HashSet<File>();
        stack.push(file);
        // Example: for directory a holding file f and directory b, a is listed, f deleted and b
        // pushed; b is empty, so it is popped and deleted; a is then listed as empty and deleted.
        while (!stack.isEmpty()) {
            File[] files = stack.peek().listFiles();
            // a directory whose entries were handled once is deleted now, even if some of them could not be
            if (files == null || files.length == 0 || !listed.add(stack.peek())) {
                if (!stack.pop().delete()) {
                    // A failure is recorded but the walk continues, so as much as possible is
                    // removed and the method still reports false.
                    result = false;
                }
                continue;
            }
            for (File subFile : files) {
                if (subFile.isFile()) {
                    if (!subFile.delete()) {
                        result = false;
                    }
                } else {
                    stack.push(subFile);
                }
            }
        }
        return result;
    }

    public static boolean isFullyAccessible(File file) {
        // Requires a directory this process can read, write and enter; a regular file always gives
        // false.
        return file != null && file.isDirectory() && file.canRead() && file.canWrite() && file.canExecute();
    }

    public static boolean grantFullAccessToFile(File file) {
        return file != null && grantFullAccess(file.getAbsolutePath());
    }
}
