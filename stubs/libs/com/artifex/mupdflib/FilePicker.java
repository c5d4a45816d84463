// Stand-in for MuPDF's FilePicker (com.artifex.mupdflib): only its FilePickerSupport callback
// interface is used.
package com.artifex.mupdflib;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
