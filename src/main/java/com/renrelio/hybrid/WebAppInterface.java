/*
 * Every public method is exposed to page script and only passes its arguments on, unchanged, to
 * the HomeScreen given at construction; the two methods with a result return HomeScreen's answer.
 * These calls come in on the bridge thread rather than the main thread, so any view work
 * HomeScreen does for them has to be moved onto the main thread there.
 */
package com.renrelio.hybrid;

import android.webkit.JavascriptInterface;

/**
 * The object the pages reach as "Android": each method hands the call on to HomeScreen. The calls
 * arrive on the web view's bridge thread.
 */
public class WebAppInterface {

    /**
     * One screen per bridge: calls from every page the web view loads reach this same instance.
     */
    private final HomeScreen mHomeScreen;

    public WebAppInterface(HomeScreen homeScreen) {
        mHomeScreen = homeScreen;
    }

    /**
     * On current Android versions script can see only methods that carry this annotation, so a new
     * bridge method needs it too.
     */
    @JavascriptInterface
    public boolean checkLocationSettingOpen() {
        // The boolean reaches script as a JavaScript boolean. The page's script waits for this
        // call to return, so a slow check stalls it.
        return mHomeScreen.checkLocationSettingOpen();
    }

    @JavascriptInterface
    public void checkGpsStatus() {
        mHomeScreen.checkGpsStatus();
    }

    @JavascriptInterface
    public void checkLoginSession() {
        mHomeScreen.checkLoginSession();
    }

    @JavascriptInterface
    public void clearSearch() {
        mHomeScreen.clearSearch();
    }

    @JavascriptInterface
    public void clearWebViewHistory() {
        mHomeScreen.clearWebViewHistory();
    }

    /**
     * The ride data is forwarded as one string, with no parsing on this side.
     */
    @JavascriptInterface
    public void createNEMTTrip(String mNEMTrideData) {
        mHomeScreen.createNEMTTrip(mNEMTrideData);
    }

    /**
     * Like the location check, this returns synchronously, and the String reaches script as a
     * JavaScript string.
     */
    @JavascriptInterface
    public String getDeviceIdandType() {
        return mHomeScreen.getDeviceIdandType();
    }

    @JavascriptInterface
    public void getNEMTTrips() {
        mHomeScreen.getNEMTTrips();
    }

    @JavascriptInterface
    public void getReadLocationPermission(boolean isCallFromWeb) {
        mHomeScreen.getReadLocationPermission(isCallFromWeb);
    }

    @JavascriptInterface
    public void handleNavigation(String data) {
        mHomeScreen.handleNavigation(data);
    }

    @JavascriptInterface
    public void handleShowAlertStatus(String identifier, String status) {
        mHomeScreen.handleShowAlertStatus(identifier, status);
    }

    @JavascriptInterface
    public void hideSnackBar() {
        mHomeScreen.hideSnackBar();
    }

    @JavascriptInterface
    public void loadInviteFriendsQuon() {
        mHomeScreen.loadInviteFriendsQuon();
    }

    @JavascriptInterface
    public void loadPayment(String str) {
        mHomeScreen.loadPayment(str);
    }

    @JavascriptInterface
    public void openCommunitySettingScreen() {
        mHomeScreen.openCommunitySettingScreen();
    }

    @JavascriptInterface
    public void openDriverTracking(String thePuLatLng, String theDuLatLng) {
        // Neither position string is parsed or checked here; both reach HomeScreen exactly as the
        // page sent them.
        mHomeScreen.openDriverTracking(thePuLatLng, theDuLatLng);
    }

    @JavascriptInterface
    public void openHybridPage(String message) {
        mHomeScreen.openHybridPage(message);
    }

    @JavascriptInterface
    public void openQuonChatPage(String message) {
        mHomeScreen.openQuonChatPage(message);
    }

    @JavascriptInterface
    public void pageTitleRequest(String message) {
        mHomeScreen.pageTitleRequest(message);
    }

    @JavascriptInterface
    public void processData_601SD(String response) {
        // The response is passed on whole, and any splitting happens in HomeScreen.
        mHomeScreen.processData_601SD(response);
    }

    @JavascriptInterface
    public void provideAccessLocationExplanationForCommunity() {
        mHomeScreen.provideAccessLocationExplanationForCommunity();
    }

    @JavascriptInterface
    public void provideAccessLocationExplanationForJoinCommunity() {
        mHomeScreen.provideAccessLocationExplanationForJoinCommunity();
    }

    @JavascriptInterface
    public void reloadCurrentPage() {
        mHomeScreen.reloadCurrentPage();
    }

    @JavascriptInterface
    public void requestStops(String message) {
        mHomeScreen.requestStops(message);
    }

    @JavascriptInterface
    public void sendCurrentDateTime(String message, String action) {
        mHomeScreen.sendCurrentDateTime(message, action);
    }

    @JavascriptInterface
    public void sendTripFeedBack(String theFeedBackData) {
        mHomeScreen.sendTripFeedBack(theFeedBackData);
    }

    @JavascriptInterface
    public void setCountryISOCode() {
        mHomeScreen.setCountryISOCode();
    }

    @JavascriptInterface
    public void setDateControl(String controlName, String controlData) {
        // Control name and data are forwarded as two strings, with no check here that such a
        // control exists.
        mHomeScreen.setDateControl(controlName, controlData);
    }

    @JavascriptInterface
    public void setHomeCommunity(String communityId, boolean iFrom) {
        // The second argument crosses the bridge as a JavaScript boolean and is forwarded as it
        // is.
        mHomeScreen.setHomeCommunity(communityId, iFrom);
    }

    @JavascriptInterface
    public void setMMISandTenantId() {
        mHomeScreen.setMMISandTenantId();
    }

    @JavascriptInterface
    public void setStops() {
        mHomeScreen.setStops();
    }

    @JavascriptInterface
    public void setTimeControl(String hourOfDay, String minute, String controlId) {
        // Hour and minute stay strings, with no conversion or range check on this side, so "7" and
        // "07" both reach HomeScreen unchanged.
        mHomeScreen.setTimeControl(hourOfDay, minute, controlId);
    }

    @JavascriptInterface
    public void setTripTypeonUrl(String mTripType) {
        mHomeScreen.setTripTypeonUrl(mTripType);
    }

    @JavascriptInterface
    public void showComingSoonAlert() {
        mHomeScreen.showComingSoonAlert();
    }

    @JavascriptInterface
    public void showHeartlineScreen() {
        mHomeScreen.showHeartlineScreen();
    }

    @JavascriptInterface
    public void showQBeatsScreen() {
        mHomeScreen.showQBeatsScreen();
    }

    @JavascriptInterface
    public void showQuickAction(String actionType) {
        mHomeScreen.showQuickAction(actionType);
    }

    @JavascriptInterface
    public void showReadyForPickupBar(String mMsg) {
        mHomeScreen.showReadyForPickupBar(mMsg);
    }

    @JavascriptInterface
    public void showScreen(String screenName) {
        mHomeScreen.showScreen(screenName);
    }

    @JavascriptInterface
    public void showSnackBar(String mMsg) {
        mHomeScreen.showSnackBar(mMsg);
    }

    @JavascriptInterface
    public void showToast(String msg) {
        mHomeScreen.showToast(msg);
    }

    @JavascriptInterface
    public void startServiceForEta() {
        mHomeScreen.startServiceForEta();
    }

    @JavascriptInterface
    public void updateQuonRecipients(String response) {
        // The response string is forwarded whole, and any splitting into recipients happens in
        // HomeScreen.
        mHomeScreen.updateQuonRecipients(response);
    }

    @JavascriptInterface
    public void cancelTimer() {
        mHomeScreen.cancelTimer();
    }

    @JavascriptInterface
    public void loginFailed(boolean isTimeOut) {
        // The timeout flag is forwarded as given, so only HomeScreen decides how a timed-out login
        // is handled differently from other failures.
        mHomeScreen.loginFailed(isTimeOut);
    }
}
