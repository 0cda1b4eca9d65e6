package com.renrelio.hybrid.registration;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;

/**
 * The login screen the start-up opens. Its form is not among the app's files: this plain screen
 * shows the account its extras name.
 */
public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.tv_registration_title)
    TextView tvTitle;
    @BindView(R.id.tv_registration_details)
    TextView tvDetails;
    String userId, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration);
        ButterKnife.bind(this);

        userId = getIntent().getStringExtra("userid");
        phone = getIntent().getStringExtra("phone");

        tvTitle.setText(R.string.login_title);
        if (userId != null) {
            tvDetails.setText(userId + " " + phone);
        }
    }
}
