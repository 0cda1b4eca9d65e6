package com.renrelio.hybrid.registration;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;

/**
 * The login screen the start-up opens. Its form is not among the app's files: this plain screen
 * keeps the extras it was opened with and shows the account they name.
 */
public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.tv_registration_title)
    TextView tvTitle;
    @BindView(R.id.tv_registration_details)
    TextView tvDetails;
    String userId, loggedinUserId, phone, isUserActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration);
        ButterKnife.bind(this);

        userId = getIntent().getStringExtra("userid");
        loggedinUserId = getIntent().getStringExtra("loggedinuserid");
        phone = getIntent().getStringExtra("phone");
        isUserActive = getIntent().getStringExtra("isuseractive");

        tvTitle.setText(R.string.login_title);
        if (userId != null) {
            tvDetails.setText(userId + " " + phone);
        }
    }
}
