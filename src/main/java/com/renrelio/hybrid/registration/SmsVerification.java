package com.renrelio.hybrid.registration;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;

/**
 * The phone verification screen the start-up opens. Its form is not among the app's files: this
 * plain screen keeps the phone number and ISO code it was opened with and shows them.
 */
public class SmsVerification extends AppCompatActivity {
    @BindView(R.id.tv_registration_title)
    TextView tvTitle;
    @BindView(R.id.tv_registration_details)
    TextView tvDetails;
    String userPhone, isoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registration);
        ButterKnife.bind(this);

        userPhone = getIntent().getStringExtra("userPhone");
        isoCode = getIntent().getStringExtra("isocode");

        tvTitle.setText(R.string.sms_verification_title);
        tvDetails.setText(isoCode + "." + userPhone);
    }
}
