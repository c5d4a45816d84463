/*
 * Robolectric UI tests that move from the progress page or the Report tab into the case detail
 * pages, run against the local BackendServer. Each test starts with the paid account and, when
 * needed, reaches ReportFragment through the second bottom-bar tab. It then checks one detail
 * page: the downloaded report PDF and its page count, the slide grid and the viewer it opens, the
 * two hospital pages, or the expert list and its subspecialty filter. Page and text waits come
 * from UiTestBase. rows reads list contents straight from the adapter.
 */
package com.valtavan.telemed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.ui.main.first.child.CaseReportFragment;
import com.valtavan.telemed.ui.main.first.child.ExpertIntrFragment;
import com.valtavan.telemed.ui.main.first.child.ExpertsFragment;
import com.valtavan.telemed.ui.main.first.child.HospitalFragment;
import com.valtavan.telemed.ui.main.first.child.ProcedureFragment;
import com.valtavan.telemed.ui.main.first.child.SlideFragment;
import com.valtavan.telemed.ui.main.first.child.SlidesFragment;
import com.valtavan.telemed.ui.main.second.child.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report PDFs, slides, hospitals and experts of the step-8 case, from the progress page and the Report tab. */
public class CaseDetailsTest extends UiTestBase {
    /**
     * Case id used in the cached report paths and expected in the slide viewer page.
     */
    private static final String CASE = "TM2024030100000001";

    /**
     * The progress page must be up first; child 1 of the bottom bar is the report tab, since
     * MainActivity adds the tabs in order.
     */
    private void openReportTab() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        waitForPage(ProcedureFragment.class);
        ((ViewGroup) view(R.id.bottomBar)).getChildAt(1).performClick();
        waitForPage(ReportFragment.class);
    }

    private File report(String originLang) {
        // Expected location of a downloaded report, cacheDir/CASE/CASE_originLang.pdf; for "us_en"
        // the file ends in TM2024030100000001_us_en.pdf.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), CASE + "/" + CASE + "_" + originLang + ".pdf");
    }

    /** The texts of all rows of the shown list or grid (laid out or not), by the id of their text view. */
    private List<String> rows(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        AdapterView<?> list = view(listId);
        // Builds every row from the adapter instead of reading laid-out children, so rows off
        // screen count too; a missing list or adapter gives an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void reportPdfIsDownloadedAndRead() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        waitForPage(ProcedureFragment.class);
        // The report entry on the progress page opens CaseReportFragment for the US English
        // report.
        click(R.id.click6);
        waitForPage(CaseReportFragment.class);
        waitForText("美方英文评估报告");
        waitForText("第 1 页 / 共 3 页"); // the server's reports have 3 pages
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives as a string and its
        // text markers can be searched.
        String pdf = new String(Files.readAllBytes(report("us_en").toPath()), "ISO-8859-1");
        // The PDF header and the server's origin and language marker show that the US English
        // report was saved.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("origin=us  lang=en"));
        // The download's progress bar is no longer found on the page.
        assertNull(view(R.id.progressBar));
    }

    @Test
    public void refusedReportDownloadSaysSoAndGoesBack() throws Exception {
        openReportTab();
        server.stop(); // a restarted server no longer knows the session's token: getReport answers 403
        // Same port as before, so the app keeps talking to the restarted server.
        server = BackendServer.start(Integer.getInteger("telemed.port", 8970));
        click(R.id.cnreport);
        waitForPage(CaseReportFragment.class);
        // CaseReportFragment opens and then returns to ReportFragment after the refused download.
        waitForPage(ReportFragment.class);
        assertEquals("download pdf file failed", ShadowToast.getTextOfLatestToast());
        // No cn_cn report file is left in the cache.
        assertFalse(report("cn_cn").exists());
    }

    @Test
    public void slideListErrorStatusIsShown() throws Exception {
        openReportTab();
        // The slide list request now gets a 502, whose status code the page is expected to show.
        backendFailsWith(502);
        click(R.id.getSlides);
        waitForPage(SlidesFragment.class);
        // The newlines around 502 make it match only as a whole line of the screen text.
        waitForText("\n502\n");
    }

    @Test
    public void slidesGridOpensSlideInWebView() throws Exception {
        openReportTab();
        click(R.id.getSlides);
        waitForPage(SlidesFragment.class);
        // Passes once the grid lists the three server slides in order and every laid-out cell
        // shows its thumbnail.
        until("slide thumbnails", () -> {
            GridView grid = view(R.id.gridView);
            if (!rows(R.id.gridView, R.id.item_text).equals(List.of("TM01_HE_1.svs", "TM01 H&E #2.svs", "TM01_IHC_ER.svs"))) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!grid.getChildAt(i).findViewById(R.id.item_image).isShown()) {
                    return false;
                }
            }
            return true;
        });
        GridView grid = view(R.id.gridView);
        // Position 1 picks the second slide, the one with special characters in its name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitForPage(SlideFragment.class);
        waitForText("TM01 H&E #2.svs"); // a name with a space, an ampersand and a hash
        // The webView1 container holds the real WebView as its first child.
        ViewGroup x5 = page().getView().findViewById(R.id.webView1);
        android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Const.url + Const.viewSlide));
        // Fetches the same address from the test server; the escaped name in the HTML shows the
        // file name reached the server intact through the address.
        String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("<h3>TM01 H&amp;E #2.svs</h3>") && html.contains(CASE));
        assertFalse(web.isShown()); // loading
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // as the engine reports the loaded page
        // The WebView is shown only once the page has finished loading.
        assertTrue(web.isShown());
    }

    @Test
    public void hospitalPagesAndUsHospitalExperts() throws Exception {
        openReportTab();
        click(R.id.cnhospital);
        waitForPage(HospitalFragment.class);
        waitForText("杭州示范第一医院");
        // The Chinese hospital's page offers no link to its experts.
        assertFalse(screen().contains("查看本院专家"));
        activity.onBackPressed();
        waitForPage(ReportFragment.class);

        click(R.id.ushospital);
        waitForPage(HospitalFragment.class);
        waitForText("美国医院介绍");
        // Chinese name, English name, then the address with the Const.address label, one per line.
        assertTrue(screen().contains("克利夫兰医学中心\nCleveland Clinic\n地址：9500 Euclid Avenue, Cleveland, OH 44195, USA"));
        until("hospital photo", () -> {
            ImageView photo = view(R.id.hospitalphoto);
            return photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64; // the server's photo
        });
        click(R.id.getExperts);
        waitForPage(ExpertsFragment.class);
        // The US hospital's expert list holds all six experts.
        until("all six experts", () -> rows(R.id.lv, R.id.expert_name).size() == 6);
    }

    @Test
    public void expertsFilteredBySubspecialtyAndExpertPage() throws Exception {
        openReportTab();
        click(R.id.getExpert);
        waitForPage(ExpertIntrFragment.class);
        // Page of the case reviewer: name, subspecialty in Chinese, title, heading and
        // introduction.
        waitForText("Jane Morgan, MD\n乳腺病理\n主任医师\n专家简介\n从事乳腺病理诊断二十年。");
        click(R.id.getExperts);
        waitForPage(ExpertsFragment.class);
        // The filter starts at 全部, the Chinese name of the "all" code.
        waitForText("全部");
        until("all experts", () -> rows(R.id.lv, R.id.expert_name).size() == 6);

        click(R.id.select_sub);
        // The subspecialty choices sit in a popup whose content view is the list to click in.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < choices.getCount(); i++) {
            // Compares each adapter item with the wanted Chinese subspecialty name.
            if ("乳腺病理".equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(null, i, i);
            }
        }
        // Only the two breast-pathology experts remain, in the server's order.
        until("breast experts only", () -> rows(R.id.lv, R.id.expert_name)
                .equals(List.of("Jane Morgan, MD", "Emily Brooks, MD")));
        // The filter label now shows the chosen subspecialty.
        assertEquals("乳腺病理", ((TextView) view(R.id.tv_sub)).getText().toString());

        ListView list = view(R.id.lv);
        // Position 1 opens Emily Brooks, the second expert in the filtered list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitForPage(ExpertIntrFragment.class);
        waitForText("Emily Brooks, MD\n乳腺病理\n副主任医师");
    }
}
