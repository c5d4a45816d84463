/*
 * Downloads a case report PDF and shows it with MuPDF. onCreate builds the request URL from the
 * case name, origin, language and stored user token. It also works out a final file path and a
 * temp file name in a per-case cache directory. initView shows a progress bar and starts an OkGo
 * download, tagged with this fragment, into the temp file. On success the callback renames the
 * temp file to the report file, opens it through MuPDFCore and places a reader view in the
 * container. A failure during download, opening or page counting shows a toast and goes back.
 * onDestroy cancels the tagged request and releases the core.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdflib.FilePicker;
import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.MuPDFPageAdapter;
import com.artifex.mupdflib.MuPDFReaderView;
import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.util.StorageUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class CaseReportFragment extends BaseFragment implements FilePicker.FilePickerSupport {

    private static final String TAG = "CaseReportFragment";
    private static final String CASENAME = "caseName";
    private static final String ORIGIN = "origin";
    private static final String LANG = "lang";
    private static final String LASTTITLE = "lastTitle";

    private String caseName;
    private String origin;
    private String lang;
    private String lastTitle;
    private String userToken;
    private String pdfUrl;
    private String pdfName;
    private String pdfTempName;

    private File reportFile;
    String path;
    String mFileName;
    private MuPDFCore core;
    /**
     * Set to true when the reader moves to the last page, or when lastPagePosition is clamped to
     * the page count.
     */
    private boolean isFinished;
    private Activity activity;
    private MuPDFReaderView mDocView;
    RelativeLayout mPdfContainer;
    int totalPageCount;
    private ProgressBar progressBar;

    /**
     * Treated as a 1-based page number: it is clamped to totalPageCount and shown at index
     * lastPagePosition - 1.
     */
    int lastPagePosition;

    public static CaseReportFragment newInstance(String caseName, String origin, String lang, String lastTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(CASENAME, caseName);
        bundle.putString(ORIGIN, origin);
        bundle.putString(LANG, lang);
        bundle.putString(LASTTITLE, lastTitle);

        CaseReportFragment fragment = new CaseReportFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * mFileName is the text after the last slash. For example, /cache/C1/C1_cn_en.pdf gives
     * C1_cn_en.pdf, and a path with no slash is used whole. The method also assigns the core
     * field. Any exception from the MuPDFCore constructor makes it return null, which initPdfView
     * checks.
     */
    private MuPDFCore openFile(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = lastSlashPos == -1
                ? path
                : path.substring(lastSlashPos + 1);
        System.out.println("Trying to open " + path);
        Log.i("open", "Trying to open " + path);
        try {
            core = new MuPDFCore(activity, path);
        } catch (Exception e) {
            System.out.println(e);
            Log.e("page", e.getMessage());
            return null;
        }
        return core;

    }

    /**
     * Hands back navigation to the host activity. The error paths use it to leave this screen.
     */
    public void onBackPressed() {
        _mActivity.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        caseName = bundle.getString(CASENAME);
        origin = bundle.getString(ORIGIN);
        lang = bundle.getString(LANG);
        lastTitle = bundle.getString(LASTTITLE);

        userToken = (String) ConfigUtils.getConfig(getContext(), "userToken", "");
        // caseName and userToken are URI-encoded, but origin and lang are appended as they are.
        // For example, a case name "A B" becomes A%20B.
        pdfUrl = Const.url + Const.getReport + "?caseName=" + Uri.encode(caseName) +
                "&origin=" + origin + "&lang=" + lang +
                "&userToken=" + Uri.encode(userToken);

        // Both names share the base caseName_origin_lang. Case C1, origin cn and language en give
        // C1_cn_en.pdf and C1_cn_en.temp. Because the download writes the .temp file and renames
        // it afterwards, the .pdf name appears only after a successful download.
        pdfName = caseName + "_" + origin + "_" + lang + ".pdf";
        pdfTempName = caseName + "_" + origin + "_" + lang + ".temp";
        File dir = StorageUtils.getOrCreateCacheDir(getActivity(), caseName);
        //PDF报告文件
        reportFile = new File(dir, pdfName);
        path = reportFile.getAbsolutePath();

        if (path == null) {
            Toast.makeText(getContext(), "parameter error", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Runs only from the download success callback. It opens the file, counts pages, clamps the
     * start page, rejects an empty document, then builds the reader view.
     */
    private void initPdfView() {
        core = openFile(path);
        if (core == null) {
            Toast.makeText(activity, "open pdf file failed", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        totalPageCount = core.countPages();
        // Clamping example: a stored page 12 in a 10-page file becomes 10, and isFinished is set.
        if (lastPagePosition > totalPageCount) {
            lastPagePosition = totalPageCount;
            isFinished = true;
        }

        if (totalPageCount == 0) {
            Toast.makeText(activity, "PDF file has format error", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        // Shows one page per reader child.
        core.setDisplayPages(1);

        mDocView = new MuPDFReaderView(activity) {
            @Override
            protected void onMoveToChild(int i) {
                Log.d("page", "onMoveToChild " + i);
                super.onMoveToChild(i);
                // i is zero-based, so with 10 pages the last page is reached at i == 9.
                if ((i + 1) == totalPageCount) {
                    isFinished = true;
                }
            }

            @Override
            protected void onTapMainDocArea() {

            }

            @Override
            protected void onDocMotion() {
            }
        };

        // Passes this fragment as the FilePickerSupport, whose performPickFor does nothing here.
        mDocView.setAdapter(new MuPDFPageAdapter(activity, this, core));
        mDocView.setKeepScreenOn(true);
        mDocView.setLinksHighlighted(false);
        mDocView.setScrollingDirectionHorizontal(false);
        mPdfContainer.addView(mDocView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Converts the 1-based page number to the reader's zero-based index.
        mDocView.setDisplayedViewIndex(lastPagePosition - 1);
    }

    private void initView(View view) {
        Header header = new Header(view);

        header.setLeftText(lastTitle);
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The header title depends on the origin and language pair. Any pair not listed, such as
        // us with en, gets the last title.
        if ("cn".equals(origin) && "cn".equals(lang))
            header.setTitle(getActivity().getResources().getString(R.string.cnrce));
        else if ("cn".equals(origin) && "en".equals(lang))
            header.setTitle(getActivity().getResources().getString(R.string.cnree));
        else if ("us".equals(origin) && "cn".equals(lang))
            header.setTitle(getActivity().getResources().getString(R.string.crce));
        else
            header.setTitle(getActivity().getResources().getString(R.string.cree));

        progressBar = view.findViewById(R.id.progressBar);
        mPdfContainer = view.findViewById(R.id.pdf_doc_view_container);
        // The progress bar stays visible and the PDF container hidden until the download has been
        // opened.
        progressBar.setVisibility(View.VISIBLE);
        mPdfContainer.setVisibility(View.GONE);
        // Uses the same per-case directory as onCreate, so the rename keeps the file inside that
        // directory.
        File filePath = StorageUtils.getOrCreateCacheDir(getActivity(), caseName);
        if (!filePath.exists()){
            filePath.mkdir();
        }
        //先写到temp文件
        OkGo.get(pdfUrl).tag(this).execute(new PdfDownloadCallback(filePath.getPath(), pdfTempName));
    }

    private class PdfDownloadCallback extends FileCallback {
        public PdfDownloadCallback(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            System.out.println("downloadProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
        }

        @Override
        public void onSuccess(File file, Call call, Response response) {
            onDownloaded(file, call, response);
        }

        public void onDownloaded(File file, Call call, Response response) {

            // The temp file is renamed to reportFile, and initPdfView then opens path, which is
            // reportFile's absolute path.
            file.renameTo(reportFile);
            initPdfView();
            progressBar.setVisibility(View.GONE);
            mPdfContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // After the base handling, a toast is shown and the screen is left.
            Toast.makeText(activity, "download pdf file failed", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.case_layout, container, false);
        activity = _mActivity;
        initView(view);
        // The inflated layout is wrapped by attachToSwipeBack so it can be closed by swiping.
        return attachToSwipeBack(view);
    }

    @Override
    public void performPickFor(FilePicker picker) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tagged request is cancelled before the core is released. The core exists only if a
        // download finished and opened.
        OkGo.getInstance().cancelTag(this);
        if (core != null) {
            core.onDestroy();
        }

    }
}
