/*
 * Copies one file through an 8 KB buffer and reports a boolean instead of throwing.
 */
package com.cy.widgetlibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyUtil {

    /** Copies src to dst, creating dst's folder and replacing dst; false when the copy failed. */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // output throws and the method returns false.
            dir.mkdirs();
        }
        // Both streams close on every path. A missing src throws FileNotFoundException, which is
        // caught below.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
