/*
 * Static helpers for files under the app's private data directory. The path getters build a
 * writable root from the application's dataDir, preferring a Documents subfolder, and append
 * subfolders that are created on first request. Copy, move, delete and list helpers work on
 * java.io.File, recurse into directories, and report failure as false or null with a log entry
 * rather than throwing; fileToString is the only method that lets a checked IOException escape.
 * The root depends on MRGService having an application context; without one it is an empty string
 * and the derived paths become bare folder names.
 */
package games.my.mrgs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MRGSFileManager {
    /**
     * Folder name that getWritableAppPath appends to the application's dataDir.
     */
    private static final String _documents = "Documents";

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
     */
    public static boolean availableSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copies a directory tree depth-first and returns false at the first failing entry, leaving
     * whatever was already copied in place; a plain file target is overwritten.
     */
    public static boolean copyFileOrDirectory(File from, File to) {
        if (from.isDirectory()) {
            // An existing target directory is reused, so copying into it merges contents; mkdir
            // (not mkdirs) needs the target's parent to exist already.
            if (!to.exists() && !to.mkdir()) {
                MRGSLog.error(String.format("Fail to create target directory while copying '%s' to '%s'", from.getAbsolutePath(), to.getAbsolutePath()));
                return false;
            }
            String[] list = from.list();
            // list() returns null when the source directory cannot be read, which counts as a
            // failed copy.
            if (list == null) {
                return false;
            }
            for (String name : list) {
                if (!copyFileOrDirectory(new File(from, name), new File(to, name))) {
                    return false;
                }
            }
            return true;
        }
        try (FileInputStream fileInputStream = new FileInputStream(from);
             FileOutputStream fileOutputStream = new FileOutputStream(to)) {
            // Copies in 1 KB chunks; read returns -1 at end of stream, which the <= 0 test turns
            // into success.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    fileInputStream.close();
                    fileOutputStream.close();
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException unused) {
            MRGSLog.error(String.format("Fail to copy '%s' to '%s'", from.getAbsolutePath(), to.getAbsolutePath()));
            return false;
        }
    }

    public static boolean createDirs(String path) {
        // A separator is always prefixed, so "a/b/" becomes "/a/b/"; an already absolute path
        // gives a double slash, which java.io.File normalizes away. An existing entry counts as
        // success even if it is a plain file.
        File file = new File(File.separator + path);
        return file.exists() || file.mkdirs();
    }

    /**
     * Returns false for a missing path or a non-directory; child failures are not reported, so the
     * result comes from the final delete, which fails if anything is left inside.
     */
    public static boolean deleteDirectory(@NonNull File file) {
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child == null || !child.isDirectory()) {
                    // Plain files go through deleteFileSilently so one undeletable file does not
                    // stop the walk; subdirectories recurse.
                    deleteFileSilently(child);
                } else {
                    deleteDirectory(child);
                }
            }
        }
        try {
            return file.delete();
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * A path that does not exist counts as already deleted and gives true.
     */
    public static boolean deleteFile(String path) {
        if (existFile(path)) {
            return new File(path).delete();
        }
        return true;
    }

    /**
     * A null file gives false, and any exception from delete, such as a SecurityException, is
     * turned into false.
     */
    public static boolean deleteFileSilently(@Nullable File file) {
        try {
            if (file != null) {
                return file.delete();
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean existFile(String path) {
        return new File(path).exists();
    }

    @NonNull
    public static String fileToString(@NonNull File file) throws IOException {
        // A missing file surfaces as FileNotFoundException, a subclass of the declared
        // IOException.
        return MRGSStreamUtils.streamToString(new FileInputStream(file));
    }

    public static String getAuthPath() {
        // With dataDir "/data/user/0/pkg" this yields "/data/user/0/pkg/Documents/mrgsauth/"; the
        // result of createDirs is ignored, so the path is returned even if the folder could not be
        // made.
        String path = getWritableAppPath() + "mrgsauth/";
        if (!existFile(path)) {
            createDirs(path);
        }
        return path;
    }

    public static MRGSList getListFilesOfDirectory(String directory) {
        return getListFilesOfDirectory(directory, null, null);
    }

    /**
     * A null prefix or extension turns that check off; the extension is matched with a leading
     * dot, so "json" accepts "a.json" but not "ajson". Entries are returned as the directory
     * joined with each name.
     */
    public static MRGSList getListFilesOfDirectory(String directory, final String prefix, final String extension) {
        File[] listFiles = new File(directory).listFiles(new FilenameFilter() {
            @Override
            public final boolean accept(File file, String name) {
                if (prefix != null && !name.startsWith(prefix)) {
                    return false;
                }
                return extension == null || name.endsWith("." + extension);
            }
        });
        MRGSList paths = new MRGSList();
        // Entries come in File.listFiles order, which is unspecified; a missing or unreadable
        // directory gives an empty list.
        if (listFiles != null) {
            for (File path : listFiles) {
                paths.add(path.getPath());
            }
        }
        return paths;
    }

    public static String getPastboardPath() {
        // Same scheme as getAuthPath, with the folder "mrgservice/" under the writable root.
        String path = getWritableAppPath() + "mrgservice/";
        if (!existFile(path)) {
            createDirs(path);
        }
        return path;
    }

    public static String getWritableAppPath() {
        return getWritableAppPath(MRGService.getAppContext());
    }

    /**
     * Moves by copying into targetDir under the source's name and then deleting the source. It
     * returns the new File, or null when the directory or file cannot be created or the copy
     * throws; an existing target is overwritten.
     */
    public static File moveFile(@NonNull File source, @NonNull File targetDir) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // Existence is rechecked rather than trusting the mkdirs result, so a directory that
            // another caller created in the meantime still counts.
            if (!targetDir.exists()) {
                return null;
            }
            File target = new File(targetDir, source.getName());
            if (!target.exists()) {
                target.createNewFile();
            }
            if (!target.exists()) {
                return null;
            }
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            MRGSStreamUtils.copy(inputStream, outputStream, 8192);
            source.delete();
            return target;
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't move a file, cause: " + e);
            return null;
        } finally {
            // Both streams are closed on every path, including the early null returns where they
            // are still null.
            MRGSStreamUtils.closeSilently(inputStream);
            MRGSStreamUtils.closeSilently(outputStream);
        }
    }

    /**
     * Empties the tree and then deletes the directory itself. A plain file that cannot be deleted
     * aborts with false; a subdirectory's outcome shows only through the final delete of this
     * directory, which fails if anything remains.
     */
    public static boolean removeContentOfDirectory(File file) {
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    removeContentOfDirectory(child);
                } else if (!child.delete()) {
                    MRGSLog.error(String.format("Fail to delete file '%s'", child.getAbsolutePath()));
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    public static boolean removeContentOfDirectory(String path) {
        return removeContentOfDirectory(new File(path));
    }

    public static boolean writeFile(byte[] data, String path) {
        return writeFile(data, new File(path));
    }

    /**
     * Prefers dataDir/Documents/ and falls back to dataDir/ when that folder cannot be created. A
     * null context or missing ApplicationInfo gives "", and the null-context case logs a stack
     * trace.
     */
    public static String getWritableAppPath(Context context) {
        if (context == null) {
            MRGSLog.printStackTrace("MRGSFileManager.getWritableAppPath");
            return "";
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return "";
        }
        // For dataDir "/data/user/0/pkg": dataPath is "/data/user/0/pkg/" and documentsPath is
        // "/data/user/0/pkg/Documents/".
        String dataPath = applicationInfo.dataDir + File.separator;
        String documentsPath = dataPath + _documents + File.separator;
        if (createDirs(documentsPath)) {
            return documentsPath;
        }
        return dataPath;
    }

    /**
     * Returns null for a null file, a missing file, or an I/O error. The buffer is sized from the
     * file length cast to int.
     */
    public static byte[] readFile(File file) {
        if (file != null && file.exists()) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                byte[] data = new byte[((int) randomAccessFile.length())];
                randomAccessFile.read(data);
                randomAccessFile.close();
                return data;
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * FileOutputStream truncates an existing file. A parent directory that does not exist raises
     * FileNotFoundException, which is logged and gives false.
     */
    public static boolean writeFile(byte[] data, File file) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(data);
                fileOutputStream.close();
                return true;
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
                return false;
            } finally {
                MRGSStreamUtils.closeSilently(fileOutputStream);
            }
        } catch (FileNotFoundException e) {
            MRGSLog.error("MRGService", e);
            return false;
        }
    }
}
