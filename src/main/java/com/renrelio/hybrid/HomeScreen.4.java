package com.renrelio.hybrid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.quon.UpdateRecipientsQuonWeb;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;

/**
 * Activity that hosts the main web view and turns keyed messages from the web layer into native
 * dialogs, snackbars and fragment changes.
 */
public class HomeScreen extends BaseActivity implements MyTabClickListener, WebApiCallback, SyncContactsApiCallback {

    public static String currentPageUrl = "";
  public LogHelper mLogHelper;
    @BindView(R.id.content_webview)
    RenreLioWebView mContentWebView;

    private String char15, char14;
    private BaseActivity mActivity;

    @BindView(R.id.test123)
    RelativeLayout test123;

    public Tracker mTracker;


    /**
     * The key picks the dialog and the value carries its fields, often joined by char14 or char15.
     * Cases that end in break must set builder, which is shown at the end. Cases that return show
     * their own dialog or none.
     */
    private void showAlertDialog(String key, String value) {
        AlertDialog.Builder builder = null;
        switch (key) {
            case "nemttripstatus":
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(value)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The web history and fragment stack are cleared before the app is
                                // reloaded, so it starts from an empty stack.
                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);

                                // The second argument is false here for a single trip and true in
                                // the recurring case below.
                                loadNEMTApp(1,false);
                            }
                        });

                break;

            case "nemtrectripstatus":
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(value)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                mContentWebView.clearRecentHistory();
                                clearFragmentStack(0);

                                loadNEMTApp(1,true);
                            }
                        });

                break;
            case "cancelnemttrip":
                builder = new AlertDialog.Builder(this);

                // The value must split into at least two parts, because OK passes the first two to
                // the page. A third part, when present, replaces the default prompt.
                final String[] sub_array = value.split(char14);

                String msg = "Are you sure you want to cancel this trip?";

                String[] id = sub_array[0].split("\\|");
                final String pm_id = id[0];

                // The empty catch lets a value with only two parts keep the default prompt.
                try {
                    msg = sub_array[2];
                } catch (Exception e) {
                }
                // setMessage shows plain text, so a literal <br> would appear as-is in the prompt.
                if (msg.contains("<br>")) {
                    msg = msg.replace("<br>", "");
                }

                builder.setTitle(R.string.app_name)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Both parts go inside single-quoted JavaScript string
                                        // arguments, in the same order they arrived.
                                        mContentWebView.loadUrl("javascript:cancelTripByRyder('" + sub_array[0] + "','" + sub_array[1]
                                                + "')");
                                    }

                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                });
                break;

            case "cancelsonemttrip":
                builder = new AlertDialog.Builder(this);

                final String[] su_array = value.split(char14);
                String cancel_msg = "Are you sure you want to terminate this recurring trip?";

                // The first part must contain at least one '|', because index 1 of its split is
                // read.
                String[] d_id = su_array[0].split("\\|");
                final String pm_d_id = d_id[1];

                try {
                    cancel_msg = su_array[2];
                } catch (Exception e) {
                }
                if (cancel_msg.contains("<br>")) {
                    cancel_msg = cancel_msg.replace("<br>", "");
                }

                builder.setTitle(R.string.app_name)
                        .setMessage(cancel_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mContentWebView.loadUrl("javascript:cancelTripByRyder('" + su_array[0] + "','" + su_array[1]
                                                + "')");
                                    }

                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                });
                break;

            case "walktripconfirm":
                // Showing a dialog while the activity is finishing throws a bad-token error, so
                // the dialog is skipped then.
                if (!isFinishing()) {
                    showFareAlert(value);
                }
                return;

            case "confirm":
                showConfirmAlert(value);

                return;

            case "tripstatus":

                final String[] parts = value.split(char14);
                // Both parts are required. parts[0] is the status and parts[1] the text that is
                // shown.
                builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(parts[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK without "QCard" leads to the rides pages, with "Recurring" in
                                // the text choosing the recurring list. Any other status, or any
                                // QCard message, leads to the account page.
                                if (parts[0].equalsIgnoreCase("OK") && !parts[1].contains("QCard")) {
                                    if (parts[1].contains("Recurring")) {
                                        try {
                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }
                                            Bundle b = new Bundle();
                                            b.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                            loadFragment(b, "default");
                                        } catch (Exception e) {

                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                        }
                                    } else {
                                        try {

                                            clearFragmentStack(1);
                                            if (mContentWebView != null) {
                                                mContentWebView.clearRecentHistory();
                                            }
                                            Bundle b = new Bundle();
                                            // An unset code counts as US. Only "US", ignoring
                                            // case, gets the standard page; every other code gets
                                            // the India page.
                                            String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
                                            String url = "";
                                            if (isoCode.equalsIgnoreCase("US")) {
                                                url = ServerUrl.baseUrl + "mManageRydes.html?ryde=manage";
                                            } else
                                                url = ServerUrl.baseUrl + "mManageRydesIndia.html?ryde=manage";
                                            b.putString("url", url);
                                            loadFragment(b, "default");
                                        } catch (Exception e) {
                                            mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                        }
                                    }
                                } else {
                                    try {
                                        clearFragmentStack(1);
                                        if (mContentWebView != null) {
                                            mContentWebView.clearRecentHistory();
                                        }
                                        Bundle b = new Bundle();
                                        b.putString("url", ServerUrl.baseUrl + "mAccount.html");
                                        loadFragment(b, "default");
                                    } catch (Exception e) {

                                        mLogHelper.Msg("HomeScreen :: ", " Exception in " + e.toString());
                                    }

                                }
                            }
                        });

                break;

            case "sendemailtotechsupport":

                final String[] sub_a = value.split(char14);
                builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.app_name)
                        .setMessage(sub_a[0])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only this delivery-failure text sends the support email.
                                        // The value then needs at least six parts, and parts 1 to
                                        // 5 are rejoined with AppUtils.char14.
                                        if (sub_a[0].contains("Your pickup message could not be delivered")) {
                                            String emailString = sub_a[1] + AppUtils.char14 + sub_a[2] + AppUtils.char14 + sub_a[3] + AppUtils.char14 + sub_a[4] + AppUtils.char14
                                                    + sub_a[5];

                                            emailString = emailString.trim();

                                            SendEmail_44EE mSendEmail44ee = new SendEmail_44EE(mActivity);
                                            mSendEmail44ee.requestData(emailString);
                                        }

                                    }

                                });
                break;

            case "rectripstatus":

                final String[] split = value.split(char14);
                builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                        .setMessage(split[1])
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any status other than OK just closes the dialog without
                                // navigating.
                                if (split[0].equalsIgnoreCase("OK")) {
                                    clearFragmentStack(1);
                                    if (mContentWebView != null)
                                        mContentWebView.clearRecentHistory();
                                    Bundle b = new Bundle();
                                    b.putString("url", ServerUrl.baseUrl + "mManageRydes.html?ryde=recurring");
                                    loadFragment(b, "default");
                                }
                            }
                        });

                break;

            case "createquon":
                // The value needs two parts, the status and the name shown in bold in the result
                // dialog.
                final String[] sa = value.split(AppUtils.char15);
                String str = sa[0].toLowerCase();
                String name = sa[1];
                boolean flag = false;
                if (str.equalsIgnoreCase("ok")) {
                    flag = true;
                }
                showCreateQuonAlert(flag, name);
                return;

            case "updatequon":
                // The whole value is the status, and only "ok" in any case counts as success.
                boolean res = value.toLowerCase().equalsIgnoreCase("ok");
                showUpdateQuonAlert(res, null);
                return;

            case "returnquon":
                final String[] sb = value.split(AppUtils.char15);
                boolean f = false;
                String str2 = sb[0].toLowerCase();
                String name2 = sb[1];
                if (str2.equalsIgnoreCase("ok")) {
                    f = true;
                }
                showReturnQuonStatusAlert(f, name2);
                return;
            case "userconfirm":
              new QuonMemberDetailDialog(this).getDialog(value);
                return;

            default:
                // An "Internal error" message is not shown. A silent login runs first, then the
                // current page reloads from currentPageUrl.
                if (value.contains("Internal error")) {
                   doSilentLogin();

                    mContentWebView.loadUrl(HomeScreen.currentPageUrl);
                    return;
                } else {
                    AppUtils.showAlertDialog(mActivity, value);
                }
                return;
        }
        // builder is non-null here, because every case that reaches this point assigns it.
        builder.show();
    }

    /**
     * The value is an id, char15, then the prompt. Either answer goes back under the confirm key
     * as the id, char15, then Y or N.
     */
    private void showConfirmAlert(String value) {
        String result;
        String[] userMessageKeepAlive = value.split(AppUtils.char15);
        result = userMessageKeepAlive[0];
        final String resultId = result;
        String messagePromt = userMessageKeepAlive[1];

        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                .setMessage(messagePromt).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "Y");
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "N");
                    }
                })
                .show();
    }


    public static void showDialogTest(Context con, String content) {
        TextView v = new TextView(con);
        SpannableString ss = new SpannableString(content);
        // Only web URLs become links. Other text in the content stays plain.
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        v.setText(ss);
        v.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog dialog = new AlertDialog.Builder(con).setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setView(v).create();

       AlertDialog dialog1 = new AlertDialog.Builder(con)
               .setTitle(R.string.app_name)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null)
               .setMessage(ss)
               .create();

       dialog1.show();

       // Make sure to call show() before setting the link movement method
       ((TextView)dialog1.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The value is an id, char15, then four '^'-separated fields. For example, "Distance^2.5
     * mi^Fare^7.00" fills the labels "Distance" and "Fare" with "2.5 mi" and "7.00".
     */
    private void showFareAlert(String value) {
        String string;
        String[] userMessageKeepAlive = value.split(char15);
        string = userMessageKeepAlive[0];

        final String resultId = string;
        String fareInformation = userMessageKeepAlive[1];

        // '^' is a regex anchor, so it must be escaped to split on the literal character.
        String[] fareSplit = fareInformation.split("\\^");

        String distanceTravelledLabel = fareSplit[0];
        String distanceTravelledValue = fareSplit[1];
        String fareLabel = fareSplit[2];
        String fareValue = fareSplit[3];

        LayoutInflater inflater = getLayoutInflater();
        View fareLayout = inflater.inflate(R.layout.layout_farealert, null); // Get the View Object

        TextView tvDistance = (TextView) fareLayout.findViewById(R.id.tvDistance);
        TextView tvDistanceVal = (TextView) fareLayout.findViewById(R.id.tvDistanceVal);
        TextView tvFare = (TextView) fareLayout.findViewById(R.id.tvFare);
        TextView tvFareVal = (TextView) fareLayout.findViewById(R.id.tvFareVal);

        tvDistance.setText(distanceTravelledLabel);
        tvDistanceVal.setText(distanceTravelledValue);
        tvFare.setText(fareLabel);
        tvFareVal.setText(fareValue);


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "Y");

                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                sendRequestToWeb(getString(R.string.confirm), resultId + AppUtils.char15 + "N");

                            }
                        });
        AlertDialog alertDialog = builder.create();
        // The back key and outside touches cannot close this dialog, so only the two buttons
        // dismiss it, each sending Y or N.
        alertDialog.setCancelable(false);

        Resources resources = getResources();
        // The padding is given in dp and converted to pixels. At density 2.0 it becomes 38, 10, 28
        // and 10 px.
        final float pixelDensity = resources.getDisplayMetrics().density;
        alertDialog.setView(fareLayout, (int) (19 * pixelDensity), (int) (5 * pixelDensity), (int) (14 * pixelDensity), (int) (5 * pixelDensity));
        // The same finishing check as the caller, since show() on a finishing activity throws.
        if (!isFinishing()) {
            alertDialog.show();

        }
    }

    /**
     * The result dialog follows an invite sent from another screen. The progress dialogs kept by
     * those screens are dismissed first, so they do not stay over this dialog.
     */
    private void showCreateQuonAlert(final boolean result, String name) {
        String controversial = "";

        if (InviteFriendsScreen.mProgressDialog != null) {
            InviteFriendsScreen.mProgressDialog.dismiss();
        }

        if (UpdateRecipientsQuonWeb.mProgressDialog != null) {
            UpdateRecipientsQuonWeb.mProgressDialog.dismiss();
        }

        if (result) {

            controversial = "Your QuOn invitation for <b>" + name
                    + "</b> has been sent.";
            // Analytics hits go out only when the resource flag is true.
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("QuonCreated-SUCCESS").build());
            }
        } else {
            controversial = "Your QuOn invitation for <b>"
                    + name + "</b> " + "could not be sent.Please try again!";
            if (getResources().getBoolean(R.bool.isSendAnalytics)) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("QuonCreated-FAIL").build());
            }
        }

        // The message holds <b> tags, so it is turned into styled text rather than shown raw.
        Spanned controversial1 = AppUtils.getSpannedText(controversial);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog.Builder message = builder.setTitle(R.string.app_name).setMessage(controversial1).setCancelable(false);
            AlertDialog.Builder okButton = message.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Navigation to the QuOn list happens only on success. On failure OK
                            // just closes the dialog.
                            if (result) {

                                clearFragmentStack(1);
                                Bundle b = new Bundle();
                                b.putString("url", ServerUrl.baseUrl + "mMyTripsMyRydes.html");
                                b.putString("title", "Manage QuOns");
                                loadFragment(b, "default");
                            }

                        }
                    });

            // The return-QuOn choice is offered only after a successful send.
            if (result) {
                okButton.setNegativeButton(R.string.return_quon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current fragment is removed before the web side is asked to start
                        // the return QuOn and the title changes.
                        removeCurrentFragment();
                        sendRequestToWeb("returnquon", "Y");
                        setPageTitle("Create Return Quon");

                    }
                });
            }

            builder.show();
        }

    private void showReadyForPickupBar(int etaInMin) {


        // Two known ids are swapped for display names. Any other id is shown as it is.
        String recipientName = AppUtils.driverTrackingDriverId;
        if (recipientName.equalsIgnoreCase("taylor")) {
            recipientName = "Taylor Brooks";
        } else if (recipientName.equalsIgnoreCase("jordan")) {
            recipientName = "Jordan Reyes";
        }

        String message = recipientName + " will pick you up in " + etaInMin
                + " minutes.";

        // Snackbar accepts a custom duration in milliseconds, so the bar stays for five seconds.
        Snackbar snackbar = Snackbar.make(test123, message, 5000);
        snackbar.show();

    }

}
