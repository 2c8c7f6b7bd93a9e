/*
 * Handles a resend tap on the native challenge screen: it logs the tap and builds request data
 * flagged to resend the challenge. That data is wrapped with the screen's current challenge
 * response into a new request, which is stored on the screen and then sent through the screen's
 * listener.
 */
package com.solretix.a;

import android.view.View;

import threeds.ChallengeRequest;
import threeds.ChallengeRequestData;
import threeds.EventLogger;
import threeds.SecureValue;

public final class ResendClickListener implements View.OnClickListener {
    public setTextLocales screen;

    public ResendClickListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        EventLogger.getInstance().log("Native Challenge Screen", "Resend challenge pressed", null);
        ChallengeRequestData requestData = new ChallengeRequestData();
        requestData.resendChallenge = SecureValue.of("Y");
        setTextLocales.setChallengeRequest(this.screen,
                new ChallengeRequest(setTextLocales.getChallengeResponse(this.screen), requestData));
        setTextLocales.sendChallenge(this.screen, setTextLocales.getChallengeListener(this.screen));
    }
}
