/*
 * Lets a logged-in user change their password. As the user types, the current password is checked
 * against the password stored in the session, and the confirmation is checked against the new
 * password; both results are kept in flags. Submit requires all three fields to be filled, both
 * flags to be true, a fresh match between new and confirm, and a network connection, and only then
 * posts change_password. On success the session password is updated and the screen is replaced by
 * a new instance of itself.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword extends Fragment {

    private View view;
    private EditText current_password, new_password, confirm_password;
    private Button btn_submit;
    /**
     * Password read from the session when the view is created. Both the live check and the
     * request's old_pwd use this copy, not the typed field.
     */
    String sessionpass = "";
    /**
     * True while the current-password field equals sessionpass; it is re-evaluated on each
     * keystroke in that field.
     */
    boolean cpass = false;
    /**
     * Set only when the confirm field changes, so editing the new password afterwards does not
     * update it. That is why submit compares the two fields again.
     */
    boolean ispasscorrect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_forgot_pass, container, false);

        // Views
        current_password = view.findViewById(R.id.current_password);
        new_password = view.findViewById(R.id.new_password);
        confirm_password = view.findViewById(R.id.confirm_password);
        btn_submit = view.findViewById(R.id.btn_submit);


        LoginSession loginSession = new LoginSession(getActivity());
        sessionpass = loginSession.getKeyvalue("pass");

        current_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the field skips the check and keeps the previous flag. checkValidation
                // rejects empty fields before the flag is ever read.
                if (!current_password.getText().toString().equals("")) {
                    if (current_password.getText().toString().equals(sessionpass)) {
                        cpass = true;
                    } else {
                        // The error shows on every keystroke until the whole text matches, so
                        // typing a correct password still flags each partial prefix.
                        current_password.setError("Current Password doesn't Match.");
                        cpass = false;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the new password is empty the check is skipped, and ispasscorrect keeps
                // its previous value.
                if (!new_password.getText().toString().equals("")) {
                    if (new_password.getText().toString().equals(confirm_password.getText().toString())) {
                        ispasscorrect = true;
                    } else {
                        confirm_password.setError("Confirm Password doesn't match with new Password.");
                        ispasscorrect = false;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no empty fields, then a matching current password, then new
                // equal to confirm, then the network check.
                if (checkValidation()) {

                    if(cpass){
                        // The new password may have been edited after the confirmation matched it.
                        if(ispasscorrect && new_password.getText().toString().equals(confirm_password.getText().toString())){
                            if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
                                new ResetAsync().execute();
                            } else {
                                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                            }
                        }else
                        {
                            Toast.makeText(getActivity(), "Confirm Password doesn't match with new Password.", Toast.LENGTH_SHORT).show();
                        }
                    }else
                    {
                        Toast.makeText(getActivity(), "Current Password doesn't Match.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        return view;
    }

    /**
     * Every empty field gets its own error at once, not just the first one found. The method
     * returns true only when all three are non-empty.
     */
    private boolean checkValidation() {

        if (current_password.getText().toString().equalsIgnoreCase("")) {
            current_password.setError("Please Enter Current Password");
        }
        if (confirm_password.getText().toString().equalsIgnoreCase("")) {
            confirm_password.setError("Please Enter Confirm Password");
        }
        if (new_password.getText().toString().equalsIgnoreCase("")) {
            new_password.setError("Please Enter New Password");
        }

        if (new_password.getText().toString().equals("") || current_password.getText().toString().equals("") || confirm_password.getText().toString().equals("")) {
            return false;
        } else {
            return true;
        }

    }

    // Change password request
    private class ResetAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please Wait ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";

            try {
                JSONObject object = new JSONObject();
                object.put("action", "change_password");
                LoginSession loginSession = new LoginSession(getActivity());
                object.put("user_id", loginSession.getKeyvalue("user_id"));
                // old_pwd comes from the session copy. Submit requires cpass, so it equals the
                // typed current password at that point.
                object.put("old_pwd", sessionpass);
                object.put("new_pwd", new_password.getText().toString());


                // Any exception leaves result as "", and onPostExecute then does nothing.
                result = SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.getBoolean("status")){
                        LoginSession loginSession = new LoginSession(getActivity());
                        // The session now holds the new password, so later current-password checks
                        // compare against it.
                        loginSession.storekeyvalue("pass",new_password.getText().toString());
                        // After the server's message, the cast requires the host to be
                        // MainActivity; a fresh ResetPassword replaces this screen, clearing the
                        // fields and flags.
                        Toast.makeText(getActivity(),object.getString("Message"),Toast.LENGTH_LONG).show();
                        ((MainActivity)getActivity()).displaySelectedScreen(new ResetPassword());
                    }else
                    {
                        // On failure the server's Message is shown and the fields keep their text.
                        Toast.makeText(getActivity(),object.getString("Message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
