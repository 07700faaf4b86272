/*
 * Shows a mobile-and-password form, posts it as a "Login" action, and opens MainActivity when the
 * reply's "status" is true. onCreate first asks LoginSession whether a session is live, and if so
 * it hands off before inflating any layout. The click handler checks both fields and connectivity,
 * then passes mobile and password to LoginAsync. LoginAsync builds the JSON request in the
 * background and reads the reply on the UI thread. On success the session is written in a fixed
 * order: credentials with the remember flag, then the user id, then startsession, then the full
 * name in UserInfosession, which MainActivity reads for its title.
 */
package android.com.playingpitureadmin;

import android.app.ProgressDialog;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.NetworkCheckUtility;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.session.LoginSession;
import android.com.playingpitureadmin.session.UserInfosession;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the agent logs in with mobile and password. A live session goes straight on to
 * MainActivity; a remembered login is filled in.
 */
public class LoginActivity extends FragmentActivity {

    private EditText login_mobile, login_password;
    private CheckBox login_remember;
    private LoginSession loginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginSession = new LoginSession(this);
        if (loginSession.checklogininfo()) {
            openMain();
            // Without this return, the code below would look up views in a layout that was never
            // set and call methods on the null results.
            return;
        }
        setContentView(R.layout.activity_login);
        login_mobile = findViewById(R.id.login_mobile);
        login_password = findViewById(R.id.login_password);
        login_remember = findViewById(R.id.login_remember);
        Button login_btn = findViewById(R.id.login_btn);

        // Prefilling happens only when remember was chosen at the last login. Both the mobile and
        // the stored password go back into the fields.
        if (loginSession.getRem()) {
            login_mobile.setText(loginSession.getlogindetails());
            login_password.setText(loginSession.getKeyvalue(LoginSession.PASSWORD));
            login_remember.setChecked(true);
        }

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = login_mobile.getText().toString().trim();
                // The mobile is trimmed but the password is not, so leading or trailing spaces
                // count as part of a password.
                String password = login_password.getText().toString();
                if (mobile.equals("")) {
                    login_mobile.setError("Enter Mobile No.");
                } else if (password.equals("")) {
                    login_password.setError("Enter Password");
                } else if (NetworkCheckUtility.isNetworkConnectionAvailable(LoginActivity.this)) {
                    // The values go in as strings[0] and strings[1], and doInBackground reads them
                    // in exactly that order.
                    new LoginAsync().execute(mobile, password);
                } else {
                    Toast.makeText(LoginActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class LoginAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        /**
         * These are kept on the task so onPostExecute stores the same values that were sent. They
         * start empty in case doInBackground fails before assigning them.
         */
        private String mobile = "", password = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Logging in ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                mobile = strings[0];
                password = strings[1];
                JSONObject object = new JSONObject();
                object.put("action", "Login");
                object.put("mobile_no", mobile);
                object.put("pwd", password);
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty string stands for any failure: network, timeout, HTTP error or JSON
            // building. onPostExecute then only closes the dialog.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before any branching, so it goes away on every outcome,
            // including an empty or unparsable reply.
            dialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject object = new JSONObject(s);
                    // If "status", "result" or one of its keys is missing, a JSONException is
                    // thrown. The catch below only logs it, so the user sees no message and stays
                    // on the form.
                    if (object.getBoolean("status")) {
                        JSONObject result = object.getJSONObject("result");
                        // The checkbox is read when the reply arrives, not when the button was
                        // clicked. Toggling it while the request runs changes what is stored.
                        boolean remember = login_remember.isChecked();
                        loginSession.createloginsession(mobile, password, remember);
                        loginSession.storekeyvalue("user_id", result.getString("user_id"));
                        loginSession.startsession(remember);
                        new UserInfosession(LoginActivity.this).storeinfo("full_name", result.getString("full_name"));
                        openMain();
                    } else {
                        Toast.makeText(LoginActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
