/*
 * Shows one expert's profile. onCreate reads the hospital ID, the previous screen title and an
 * Expert parcelable from the arguments, then builds the portrait URL from the hospital ID and the
 * expert's username. initView fills the text views from that Expert, loads the portrait through
 * ImageLoader with a LoadingImageListener, scrolls to the top and links to the expert list for the
 * same hospital. onCreate must run before onCreateView, because initView uses the reviewer, url
 * and handler it sets.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.image.LoadingImageListener;
import com.valtavan.telemed.ui.view.CircleImageView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class ExpertIntrFragment extends SwipeBackFragment {

    private static final String HOSPITALID = "hospitalID";
    private static final String REVIEWER = "reviewer";
    private static final String LASTTITLE = "lastTitle";
    private static final String USERTOKEN = "userToken";

    private TextView name;
    private TextView esubspecialty;
    private TextView expertTitle;
    private TextView introduction;
    private ImageView imageView;
    private CircleImageView portrait;
    private Expert reviewer;
    private LinearLayout getExperts;

    private String hospitalID;
    private String lastTitle;
    private String expertName;
    private String userToken;
    private ScrollView scroll;
    private Handler handler;
    private ImageLoader mImageLoader;
    private String url;
    private String title;

    /**
     * The token is placed in the bundle under USERTOKEN, while onCreate fills userToken from
     * config under that same key name.
     */
    public static ExpertIntrFragment newInstance(String hospitalID, String userToken, String lastTitle, Expert reviewer) {
        Bundle bundle = new Bundle();
        bundle.putString(HOSPITALID, hospitalID);
        bundle.putString(USERTOKEN, userToken);
        bundle.putString(LASTTITLE, lastTitle);
        bundle.putParcelable(REVIEWER, reviewer);

        ExpertIntrFragment fragment = new ExpertIntrFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public void initView(View view) {
        mImageLoader = ImageLoader.getInstance();


        title = _mActivity.getResources().getString(R.string.expert);

        Header header = new Header(view);
        header.setLeftText(lastTitle);
        header.setTitle(title);

        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        portrait = (CircleImageView) view.findViewById(R.id.portrait);
        imageView = view.findViewById(R.id.expert_portrait);
        name = (TextView) view.findViewById(R.id.expertname);
        esubspecialty = (TextView) view.findViewById(R.id.major);
        expertTitle = (TextView) view.findViewById(R.id.title);
        introduction = (TextView) view.findViewById(R.id.expertintroduction);
        getExperts = (LinearLayout) view.findViewById(R.id.getExperts);

        // url was built in onCreate. The listener receives both the plain ImageView and the
        // circular portrait.
        mImageLoader.displayImage(url, portrait, new LoadingImageListener(imageView, portrait));

        name.setText(reviewer.full_name);
        esubspecialty.setText(reviewer.subspecialty2Cn());
        expertTitle.setText(reviewer.title);
        introduction.setText(reviewer.introduction);

        scroll = (ScrollView) view.findViewById(R.id.scroll);

        // Posted to the main-thread handler so the scroll to the top runs later, after the view
        // returned from onCreateView has been attached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        getExperts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expert list for the same hospitalID, passing this screen's title.
                start(ExpertsFragment.newInstance(hospitalID, title));

            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        hospitalID = bundle.getString(HOSPITALID);
        lastTitle = bundle.getString(LASTTITLE);
        // The Expert parcelable must be present, because its username is read on the next line.
        reviewer = bundle.getParcelable(REVIEWER);
        expertName = reviewer.username;
        userToken = (String) ConfigUtils.getConfig(getContext(), USERTOKEN, "");
        // Created in onCreate on the main thread, so posted runnables run on the main looper.
        handler = new Handler();
        // Values are concatenated without encoding. For example, hospital H1 and expert li give
        // ?HospitalID=H1&expertName=li.
        url = Const.url + Const.getExpertImage + "?HospitalID=" + hospitalID + "&expertName=" + expertName;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expertintroduction_layout, container, false);
        initView(view);
        return attachToSwipeBack(view);

    }
}
