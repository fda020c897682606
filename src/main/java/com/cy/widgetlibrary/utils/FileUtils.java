package com.cy.widgetlibrary.utils;

import java.io.File;

public class FileUtils {

    /** Deletes everything inside the folder at path, keeping the folder itself. */
    public static void clearDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child.getPath());
            }
            child.delete();
        }
    }
}
