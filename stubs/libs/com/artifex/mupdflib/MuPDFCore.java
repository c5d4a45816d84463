// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdflib): does not render; it accepts only files
// starting with "%PDF" and counts their "/Type /Page" objects.
package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final int pageCount;

    public MuPDFCore(Context context, String path) throws Exception {
        String text = new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
        if (!text.startsWith("%PDF")) {
            throw new Exception("Cannot open document: " + path);
        }
        int count = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            count++;
        }
        pageCount = count;
    }

    public int countPages() {
        return pageCount;
    }

    // Pages are shown one at a time: no-op.
    public void setDisplayPages(int pages) {
    }

    // Holds no native document: nothing to release.
    public void onDestroy() {
    }
}
