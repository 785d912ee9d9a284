/*
 * Packs the app's log and profiler files from its private files directory into a zip written to a
 * content URI. writeArchive names four fixed files, opens the URI through the content resolver and
 * passes the stream to zipper. zipper skips files that do not exist, copies each one in 1 KB
 * chunks and closes the zip stream, which also closes the target stream.
 */
package com.sellevan.common;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import com.DRATATIA.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

class ErrorReportGenerator {

    public ErrorReportGenerator() {}

    /**
     * Builds base + "_" + the current local time as year_month_day_hour_minute_second + ".zip".
     */
    static public String generateFileName(String apk_base)
    {
        Date date = new Date();
        return apk_base + "_" + DateFormat.format("yyyy_MM_dd_HH_mm_ss", date) + ".zip";
    }

    static public boolean writeArchive(Context c, Uri u)
    {
        try {
            ArrayList<String> files = new ArrayList<>(2);

            files.add("curr_log.txt");
            files.add("prev_log.txt");
            files.add("profile.json");
            files.add("profiler_results.txt");

            OutputStream output = c.getContentResolver().openOutputStream(u);
            zipper(c, files, output);
            // True once zipper returns; a ZipException inside zipper is logged rather than thrown,
            // so true can follow a partial archive.
            return true;
        }catch (Exception e){
            Log.e(TAG, "failed "+e.toString());
        }
        return false;
    }

    static public void zipper(Context c, ArrayList<String> file_names, OutputStream target) throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(target);
        zipout.setLevel(Deflater.DEFAULT_COMPRESSION);
        byte[] buffer = new byte[1024];
        try {
            for (String file : file_names) {
                File f = new File(c.getApplicationContext().getFilesDir(), file);

                // Absent files are skipped without notice, so the archive may hold fewer than four
                // entries or none.
                if (!f.exists()) {
                    continue;
                }

                // Entries are named by bare file name, with no directory part.
                zipout.putNextEntry(new ZipEntry(f.getName()));
                try (FileInputStream fin = new FileInputStream(f)) {
                    int length;
                    // read returns -1 at end of file, which ends the loop; a zero-length read
                    // writes nothing.
                    while ((length = fin.read(buffer)) >= 0) {
                        zipout.write(buffer, 0, length);
                    }
                }

                zipout.closeEntry();
            }
        } catch (ZipException ze) {
            Log.e(TAG, "ZipException: "+ze.toString());
            ze.printStackTrace();
        } finally {
            zipout.close();
        }
        Log.i(TAG, "finished");
    }

    private static final String TAG = "error_report";

}
