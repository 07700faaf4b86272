/*
 * Shows the app's own version code and version name, read from the package manager for its own
 * package when the view is created.
 */
package android.com.playingpitureadmin.Fragments;

import android.com.playingpitureadmin.R;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    private View v;
    private TextView vc_versioncode, vc_versionname;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_about, container, false);

        vc_versioncode=v.findViewById(R.id.vc_versioncode);
        vc_versionname=v.findViewById(R.id.vc_versionname);

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            int versionCode = pInfo.versionCode;
            String version = pInfo.versionName;

            // Concatenating with an empty string turns the int into text; TextView.setText with an
            // int would treat it as a string resource id instead.
            vc_versioncode.setText(""+versionCode);
            vc_versionname.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and both views keep whatever
            // text the layout gives them.
            e.printStackTrace();
        }

        return v;
    }
}
