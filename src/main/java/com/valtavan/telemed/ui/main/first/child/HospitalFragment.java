/*
 * Shows one hospital's details, its photo, names, address and introduction, taken from a
 * parcelable Hospital passed in the arguments. A flag picks the header title and controls whether
 * the "experts" entry is shown. That entry opens ExpertsFragment for this hospital. onCreate
 * unpacks the fields and creates the Handler, and initView, run from onCreateView, relies on both.
 */
package com.valtavan.telemed.ui.main.first.child;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Hospital;
import com.valtavan.telemed.ui.view.Header;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileInputStream;
import java.io.IOException;

public class HospitalFragment extends BaseFragment {
    private final static String TAG = "HospitalFragment";
    private final static String US = "US";
    private final static String HOSPITAL = "hospital";
    private final static String LAST_TITLE = "lastTitle";
    private final static String USER_TOKEN = "userToken";

    private String addr;
    private String englishName;
    private String intr;
    private String name;
    private String hospitalID;
    private boolean us;
    private String lastTitle;
    private String title;

    private ImageView hospitalphoto;
    private TextView cnName;
    private TextView enName;
    private TextView address;
    private TextView introduction;
    private LinearLayout getExperts;
    private Hospital hospital;
    private ImageLoader mImageLoader;
    private ScrollView scroll;
    private Handler handler;

    /**
     * Decodes an image file at the given path; an IOException is logged and turned into a null
     * result, and the stream is closed either way by try-with-resources.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        try (FileInputStream fis = new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Stores the token, back text, flag and hospital in the arguments; the hospital must be
     * Parcelable to go into the Bundle.
     */
    public static HospitalFragment newInstance(String userToken, String lastTitle, boolean us, Hospital hospital) {
        Bundle args = new Bundle();
        args.putString(USER_TOKEN, userToken);
        args.putString(LAST_TITLE, lastTitle);
        args.putBoolean(US, us);
        args.putParcelable(HOSPITAL, hospital);

        HospitalFragment fragment = new HospitalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initView(View view) {
        mImageLoader = ImageLoader.getInstance();
        getExperts = (LinearLayout) view.findViewById(R.id.getExperts);
        Header header = new Header(view);
        header.setLeftText(lastTitle);
        // When the flag is true the experts entry is shown and clickable; when false it is hidden
        // and cannot be clicked.
        if (us) {
            header.title.setText(R.string.ushi);
            getExperts.setVisibility(View.VISIBLE);
            getExperts.setClickable(true);
        } else {
            header.title.setText(R.string.cnhi);
            getExperts.setVisibility(View.GONE);
            getExperts.setClickable(false);
        }
        header.setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
        title = _mActivity.getResources().getString(R.string.hospital);
        hospitalphoto = (ImageView) view.findViewById(R.id.hospitalphoto);
        cnName = (TextView) view.findViewById(R.id.hospritalcnname);
        enName = (TextView) view.findViewById(R.id.hospitalenname);
        address = (TextView) view.findViewById(R.id.hospitaladdress);
        introduction = (TextView) view.findViewById(R.id.hospitalintr);
        getExperts = (LinearLayout) view.findViewById(R.id.getExperts);
        cnName.setText(name);
        enName.setText(englishName);
        address.setText(Const.address + addr);
        introduction.setText(intr);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        // Posting the scroll defers it until after the pending layout pass, so the page opens at
        // its top.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        hospitalphoto.setScaleType(ImageView.ScaleType.FIT_XY);
        // Shows a placeholder while loading, caches in memory and on disk, decodes as RGB_565 to
        // use less memory, and fades the image in over 100 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.expertintroduction)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // The image is requested by hospital id as a query parameter, e.g. id 12 gives
        // Const.getHospitalImage + "?hospitalID=12".
        mImageLoader.displayImage(Const.getHospitalImage + "?hospitalID=" + hospital.hospital_id, hospitalphoto, options);
        getExperts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this page's hospital string as the back text of the experts list.
                start(ExpertsFragment.newInstance(hospitalID, title));
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        lastTitle = args.getString(LAST_TITLE);
        us = args.getBoolean(US);
        // Later lines dereference the hospital without a check, so the arguments must always
        // contain it.
        hospital = args.getParcelable(HOSPITAL);
        name = hospital.fullname;
        englishName = hospital.fullname_en;
        addr = hospital.address;
        intr = hospital.introduction;
        hospitalID = hospital.hospital_id;
        // Created here because initView posts to it, and onCreate runs before onCreateView.
        handler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hospital_layout, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }
}
