/*
 * Displays a patient's invoice address as read-only text. newInstance stores the PatientAddress as
 * a serializable argument under the key "paddr", and onCreate reads it back. onCreateView then
 * fills the name, phone and address fields from it, or puts the same not-filled placeholder in all
 * three when it is null.
 */
package com.valtavan.telemed.ui.main.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.PatientAddress;
import com.valtavan.telemed.ui.view.Header;

public class Address extends BaseFragment{
    private static final String TAG = "Address";
    private View rootView;
    private TextView vName,vPhone,vAddr;
    private PatientAddress pAddr=null;

    /**
     * A null address may be passed; the screen then shows placeholders instead of failing.
     */
    public static Address newInstance(PatientAddress pAddr) {
        final Bundle args = new Bundle();
        args.putSerializable("paddr",pAddr);
        Address fragment = new Address();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key must match the one used in newInstance, or the address is read as null and
        // placeholders are shown.
        pAddr = (PatientAddress) bundle.getSerializable("paddr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.address_frg_layout, container, false);
        final Header header = new Header(rootView);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setTitle("发票地址");
        vName= (TextView) rootView.findViewById(R.id.vName);
        vPhone= (TextView) rootView.findViewById(R.id.vPhone);
        vAddr= (TextView) rootView.findViewById(R.id.vAddr);

        if (pAddr!=null) {
            vName.setText(pAddr.ship_name);
            vPhone.setText(pAddr.ship_phone);
            vAddr.setText(pAddr.ship_address);
        }else {
            vName.setText("未填写");
            vPhone.setText("未填写");
            vAddr.setText("未填写");
        }

        return attachToSwipeBack(rootView);
    }
}
