package com.renrelio.hybrid.qrcodescanner;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The QR code scanner, started by the "scanqrcode" destination with no extras and no result. The
 * scanner's screen is not among the app's files.
 */
public class QRCodeScannerActivity extends AppCompatActivity {
}
