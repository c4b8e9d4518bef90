/*
 * Writes and reads whole text files at the root of external storage. Both methods do nothing when
 * storage is not mounted and swallow every exception, so a failed write is silent and a failed
 * read returns an empty string or whatever text was read before the error.
 */
package com.evlato.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    public static void writeFile(String fileName, String writestr) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                String path = file.getCanonicalPath() + "/" + fileName;
                // Opening without append replaces any existing file of that name.
                FileOutputStream fout = new FileOutputStream(path);
                byte[] bytes = writestr.getBytes();
                try {
                    fout.write(bytes);
                } finally {
                    fout.close();
                }
            }
        } catch (Exception e) {

        }
    }

    public static String readFile(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = Environment.getExternalStorageDirectory();
                String path = file.getCanonicalPath() + "/" + fileName;
                FileInputStream fin = new FileInputStream(path);
                byte[] readText = new byte[1024];
                int i;
                try {
                    while ((i = fin.read(readText))>0) {
                        // Each chunk of up to 1024 bytes is decoded on its own with the platform
                        // default charset.
                        stringBuilder.append(new String(readText, 0, i));
                    }
                } finally {
                    fin.close();
                }
            }
        } catch (Exception e) {

        }
        return stringBuilder.toString();
    }
}
