/*
 * Lists the slides of one case in a grid and opens the one the user taps. onCreate reads the case
 * name and the previous screen's title from the arguments, along with the saved user token.
 * onCreateView inflates the layout and calls initView, which sets up the header and the grid and
 * then starts loadSlides. loadSlides runs a SlideListTask with the case name and token; on success
 * it fills the grid through a SlideGridAdapter and makes each cell start a SlideFragment, and on
 * failure it shows the server's message or a generic network message.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.adapter.SlideGridAdapter;
import com.valtavan.telemed.api.SlideListTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Slide;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class SlidesFragment extends BaseFragment{
//扫描的子页面
    private static final String TAG = "SlidesFragment";
    private static final String CASE_NAME ="caseName";
    private static final String LAST_TITLE ="lastTitle";

    private Activity activity;
    private GridView gridView;
    private SlideGridAdapter adapter = null;
    private String caseName,userToken,title,lastTitle;
    /**
     * Holds this fragment so the anonymous click listener inside the task callback can start the
     * next fragment.
     */
    private SupportFragment supportFragment;

    public static SlidesFragment newInstance(String caseName,String lastTitle) {

        final Bundle args = new Bundle();
        args.putString(CASE_NAME, caseName);
        args.putString(LAST_TITLE,lastTitle);

        SlidesFragment fragment = new SlidesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //主要代码执行的地方
    public void initView(View view) {
        supportFragment = this;
        activity = _mActivity;
        // This screen's own title, which is also passed to SlideFragment as its lastTitle.
        title = activity.getResources().getString(R.string.slidescan);
        //header
        Header header = new Header(view);
        header.setLeftText(lastTitle);
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setTitle(title);
        gridView= (GridView) view.findViewById(R.id.gridView);
        // A transparent selector hides the grid's default highlight on pressed cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadSlides();
    }

    public void loadSlides() {
        // The progress indicator is shown before the task starts, and every branch of onResult
        // dismisses it.
        showProgress("加载中...");
        new SlideListTask() {
            @Override
            public void onResult(boolean success, ArrayList<Slide> slides, String errorMessage) {
                if (success) {
                    dismissProgress();
                    // The prefix ends with "slideName=", so a slide's name appended to it
                    // completes that slide's image address; the case name and token are encoded so
                    // they cannot break the query.
                    String imageuUrlPrefix = Const.url + Const.getSlideImage + "?caseName=" + Uri.encode(caseName) + "&userToken=" + Uri.encode(userToken) + "&slideName=";
                    adapter=new SlideGridAdapter(activity,imageuUrlPrefix,slides);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The slide is taken from the adapter's own list by the tapped
                            // position, so the grid order must match that list's order.
                            String slideName = adapter.slides.get(position).file_name;
                            supportFragment.start(SlideFragment.newInstance(caseName,slideName,title));
                        }
                    });

                } else {
                    // A null error message falls back to the generic text below.
                    if (errorMessage != null) {
                        dismissImmediately();
                        showErrorWithStatus(errorMessage);
                    } else {
                        dismissImmediately();
                        showErrorWithStatus("网络不给力");
                    }
                }
            }
        }.execute(caseName,userToken);
    }
    /**
     * 接收fragment传来的参数
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        caseName = bundle.getString(CASE_NAME);
        lastTitle = bundle.getString(LAST_TITLE);
        // Takes the token as stored, with an empty string when none was saved.
        userToken= (String) ConfigUtils.getConfig(getContext(), "userToken","");
    }

    //初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.slides_layout, container, false);
        initView(rootView);
        return attachToSwipeBack(rootView);
    }


}
