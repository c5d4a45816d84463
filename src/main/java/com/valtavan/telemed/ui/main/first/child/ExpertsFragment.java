/*
 * Lists the experts of one hospital and lets the user narrow the list by subspecialty through a
 * drop-down popup. The hospital id and back-button text come from the arguments in onCreate, and
 * the user token comes from stored config. initView then builds the header, the subspecialty lists
 * and the popup, and runs the first load. Each pick in the popup updates the subspecialty filter
 * and calls loadingExperts again, which replaces the list adapter with the new result. Tapping an
 * expert opens that expert's detail page.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.adapter.ExpertListAdapter;
import com.valtavan.telemed.adapter.StringSpinnerAdapter;
import com.valtavan.telemed.api.ExpertListTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.event.ProgressPercentEvent;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.ui.view.SpinnerPopWindow;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class ExpertsFragment extends BaseFragment {
    private final static String TAG = "ExpertsFragment";
    private final static String HOSPITAL_US = "hospital_us";
    private final static String LASTTITLE = "lastTitle";
    private ListView lv;
    private ImageView drop;
    private LinearLayout select_sub;
    private TextView sub;
    private ExpertListAdapter eAdapter = null;
    private Activity activity;
    private StringSpinnerAdapter sAdapter;
    private SpinnerPopWindow sSpinerPopWindow;
    /**
     * Display labels for the popup, built from sList by Const.getSubspecialty, so index i in both
     * lists refers to the same subspecialty.
     */
    private List<String> sListType = new ArrayList<>();
    private String[] sList;
    private String userToken;
    private String hospital_us;
    /**
     * Filter sent with each expert request; it changes only when the user picks a popup item,
     * which sets it to the raw sList value rather than the label.
     */
    private String subspecialty = "all";
    private String title;
    private String lastTitle;
    /**
     * Animator of the drop arrow; opening and dismissing the popup each rotate it by 180 degrees,
     * so the arrow flips with every toggle.
     */
    private ViewPropertyAnimator animator;
    private SupportFragment fragment;
    private View mGrayLayout;

    /**
     * Tests raw screen coordinates against the view's on-screen rectangle, edges included; e.g. a
     * view at (100, 200) of size 50x40 contains x=150, y=240 but not x=151.
     */
    public static boolean checkDownPointerInView(View view, float x, float y) {
        int[] outLocation = new int[2];
        view.getLocationOnScreen(outLocation);
        if (x < outLocation[0] || x > outLocation[0] + view.getWidth() || y < outLocation[1] || y > outLocation[1] + view.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Packs the hospital id and the back-button text into the arguments that onCreate reads, so
     * they survive fragment re-creation.
     */
    public static ExpertsFragment newInstance(String hospital_us, String lastTitle) {
        Bundle args = new Bundle();
        args.putString(HOSPITAL_US, hospital_us);
        args.putString(LASTTITLE, lastTitle);
        ExpertsFragment fragment = new ExpertsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View showView;



    /**
     * The dismiss listener undoes what this method does: it hides the gray overlay and turns the
     * arrow back.
     */
    private void showSubSpinWindow() {
        sSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mGrayLayout.setVisibility(View.GONE);
                animator.rotationBy(180);


            }
        });
        animator.rotationBy(180);
        mGrayLayout.setVisibility(View.VISIBLE);
        sSpinerPopWindow.setWidth(select_sub.getWidth());
        int sHeight = sSpinerPopWindow.getHeight();
        // Caps the popup so it ends at the bottom of showView; e.g. a 800 px popup with bottoms at
        // 1500 and 900 becomes 600 px tall.
        int minHeight = showView.getBottom() - select_sub.getBottom();
        sSpinerPopWindow.setHeight(Math.min(sHeight, minHeight));
        sSpinerPopWindow.showAsDropDown(select_sub);
    }

    public void initView(View view) {
        showView = view.findViewById(R.id.showView);
        mGrayLayout = view.findViewById(R.id.gray_layout);
        fragment = ExpertsFragment.this;
        activity = getActivity();
        title = _mActivity.getResources().getString(R.string.expertlist);
        Header header = new Header(view);
        header.setLeftText(lastTitle);
        header.setTitle(getActivity().getResources().getString(R.string.introduction_usexperts));
        header.setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
        sub = (TextView) view.findViewById(R.id.tv_sub);
        select_sub = (LinearLayout) view.findViewById(R.id.select_sub);
        drop = (ImageView) view.findViewById(R.id.drop);
        animator = drop.animate();
        lv = (ListView) view.findViewById(R.id.lv);
        lv.setDivider(null);
        // Raw subspecialty values; their index is what the popup reports on selection.
        sList = getResources().getStringArray(R.array.array_sub_cleveland);
        for (int i = 0; i < sList.length; i++) {
            sListType.add(Const.getSubspecialty(sList[i]));
        }
        sAdapter = new StringSpinnerAdapter(_mActivity, sListType);

        // The label starts as the first entry, while the filter stays "all" until the user picks
        // an item.
        sub.setText(Const.getSubspecialty(sList[0]));

        // Runs before the popup exists; the load only needs lv, which is already bound.
        loadingExperts();

        sSpinerPopWindow = new SpinnerPopWindow(_mActivity);
        sSpinerPopWindow.setAdatper(sAdapter);
        sSpinerPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches outside the popup are handled here; returning true consumes them,
                // and false lets touches inside reach the list.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.e(TAG, "onTouch: point: " + event.getRawX() + "," + event.getRawY());
                    // An outside touch on the selector leaves the popup open so the selector's own
                    // click can toggle it; any other outside touch closes it.
                    if (checkDownPointerInView(select_sub, event.getRawX(), event.getRawY())) {
                        Log.e(TAG, "onTouch: select_sub");

                    } else {
                        Log.e(TAG,"point not in select_sub");
                        sSpinerPopWindow.dismiss();
                    }

                    return true;
                }
                return false;
            }

        });
        sSpinerPopWindow.setItemListener(new StringSpinnerAdapter.IndexCallback() {
            @Override
            public void onItemSelected(int position) {
                // Out-of-range positions are ignored, so sList and sListType are never read past
                // their ends.
                if (position < 0 || position >= sListType.size()) {

                } else {
                    select_sub.setEnabled(true);
                    Log.e(TAG, "onItemClick: item: " + position);
                    subspecialty = sList[position];
                    String type = sListType.get(position);
                    sub.setText(type);
                    loadingExperts();
                }
            }
        });


        select_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "select_sub ");
                if (sSpinerPopWindow.isShowing()) {
                    sSpinerPopWindow.dismiss();
                } else {
                    showSubSpinWindow();
                }
            }
        });
    }

    /**
     * Sends the token, hospital id and current subspecialty to ExpertListTask. Each successful
     * result gets a fresh adapter and a fresh click listener that captures that result's list, so
     * taps always index the list being shown. A failure keeps the old list and shows the error
     * text as a toast.
     */
    public void loadingExperts() {
        new ExpertListTask() {

            @Override
            public void onResult(boolean result, final ArrayList<Expert> experts, String error) {
                if (result) {
                    eAdapter = new ExpertListAdapter(activity, experts, hospital_us);
                    lv.setAdapter(eAdapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                            if (position < 0 || position >= experts.size()) {

                            } else {
                                Expert e = experts.get(position);
                                // The expert-list string is passed as the back text for the detail
                                // page.
                                start(ExpertIntrFragment.newInstance(hospital_us, userToken, title, e));
                            }
                        }
                    });
                } else {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }

            }
        }.execute(userToken, hospital_us, subspecialty);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Closes the popup before the normal back handling so it does not outlive this page.
        sSpinerPopWindow.dismiss();
        return super.onBackPressedSupport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        hospital_us = args.getString(HOSPITAL_US);
        lastTitle = args.getString(LASTTITLE);
        // Missing config yields an empty token rather than null.
        userToken = (String) ConfigUtils.getConfig(getContext(), "userToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.experts_layout, container, false);
        initView(view);
        // The view is wrapped so the page can also be closed by swiping.
        return attachToSwipeBack(view);
    }

    @Override
    public void onTabDeselectedEvent(ProgressPercentEvent event) {
        super.onTabDeselectedEvent(event);
        // Closes any open popup when the user switches tabs.
        sSpinerPopWindow.dismiss();
    }
}
