/*
 * Collects name, mobile, city and password, validates them in checkValidation, then posts a
 * RegisterPlayer request through SecuredNetworkUtility.sendPostData with the session user_id as
 * added_by_user. The click handler starts RegAsync only when validation passes and a network
 * connection is available.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.ProgressDialog;
import android.com.playingpitureadmin.MainActivity;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.NetworkCheckUtility;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.R;
import android.com.playingpitureadmin.session.LoginSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for registering a new player under the logged-in user. On success it clears the fields and
 * switches to AddPlayerFragment.
 */
public class AddPlayerFragment extends Fragment {

    private EditText ap_name, ap_mobile, ap_city, ap_password;
    /**
     * Set by checkValidation and read by RegAsync on its background thread, so validation must
     * run before execute.
     */
    String name = "", mobile = "", city = "", password = "";
    private View rootView;
    private Button ap_addplayer_btn;


    public AddPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_player, container, false);
        ap_name = rootView.findViewById(R.id.ap_name);
        ap_mobile = rootView.findViewById(R.id.ap_mobile);
        ap_city = rootView.findViewById(R.id.ap_city);
        ap_password = rootView.findViewById(R.id.ap_password);
        ap_addplayer_btn = rootView.findViewById(R.id.ap_addplayer_btn);

        ap_addplayer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity()))
                        new RegAsync().execute();
                    else
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Checks every field before deciding, so all empty fields show their errors at once rather
     * than only the first. Name and mobile are trimmed but city and password are not, so a city of
     * only spaces passes. The mobile must be exactly 10 characters: "98765" shows Invalid Mobile,
     * while a 10-character mobile returns true only if the other three fields are non-empty.
     */
    private boolean checkValidation() {
        name = ap_name.getText().toString().trim();
        mobile = ap_mobile.getText().toString().trim();
        city = ap_city.getText().toString();
        password = ap_password.getText().toString();

        if (name.equals("")) {
            ap_name.setError("Enter Name");
        }
        if (city.equals("")) {
            ap_city.setError("Enter City");
        }
        if (password.equals("")) {
            ap_password.setError("Enter Password");
        }
        if (mobile.equals("")) {
            ap_mobile.setError("Enter Mobile No.");
        } else {
            if (mobile.length() != 10)
                ap_mobile.setError("Invalid Mobile");
            else if (mobile.length() == 10) {
                if (!name.equals("") && !mobile.equals("") && !password.equals("") && !city.equals(""))
                    return true;
            }
        }
        return false;
    }

    private class RegAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Registering ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("action", "RegisterPlayer");
                String Userid = new LoginSession(getActivity()).getKeyvalue("user_id");
                // The new player is tied to the logged-in user through added_by_user.
                object.put("added_by_user", Userid);
                object.put("full_name", name);
                object.put("pwd", password);
                object.put("address", city);
                object.put("mobile_no", mobile);
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            // An empty result makes onPostExecute skip all handling, so a failed request shows no
            // message.
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            if (!data.equals("")) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getBoolean throws if status is missing; the catch below logs it without
                    // telling the user.
                    boolean status = object.getBoolean("status");
                    if (status) {
                        Toast.makeText(getActivity(), "Player registered Successfully", Toast.LENGTH_SHORT).show();
                        // Clears the form before handing a fresh AddPlayerFragment to
                        // MainActivity.displaySelectedScreen.
                        ap_city.setText("");
                        ap_name.setText("");
                        ap_mobile.setText("");
                        ap_password.setText("");
                        ((MainActivity) getActivity()).displaySelectedScreen(new AddPlayerFragment());
                    } else {
                        Toast.makeText(getActivity(), "Player isn't Registered. \n Please Try again",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
