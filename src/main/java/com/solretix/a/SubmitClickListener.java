/*
 * Turns a submit tap on the native challenge screen into a challenge request. It reads the
 * screen's UI type and copies the matching input into fresh request data: entered text, a single
 * choice, multiple choices, or an out-of-band continue flag. It then adds the whitelisting choice
 * when the challenge response carries whitelisting text. The request is wrapped with the current
 * challenge response, stored on the screen and sent through the screen's listener. If the submit
 * button is found disabled after the input is collected, the click re-enables it and stops without
 * sending. The static counters are shared by all instances and change on every click.
 */
package com.solretix.a;

import android.view.View;

import androidx.appcompat.widget.CounterStep;

import threeds.ChallengeOption;
import threeds.ChallengeRequest;
import threeds.ChallengeRequestData;
import threeds.EventLogger;
import threeds.SecureValue;
import threeds.WhitelistingChoice;

public final class SubmitClickListener implements View.OnClickListener {

    // Rolling counters; their parity decides the guard branches in onClick.
    public static int cursor = 1;
    public setTextLocales screen;
    public static int offset;

    /**
     * Keeps the screen whose state each click reads through setTextLocales accessors. The field is
     * public and not final, so it can be reassigned after construction.
     */
    public SubmitClickListener(setTextLocales screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        EventLogger.getInstance().log("Native Challenge Screen", "Submit authentication pressed", null);
        ChallengeRequestData requestData = new ChallengeRequestData();
        // The UI type picks which control supplies the answer. An unknown type leaves typeIndex at
        // -1, so no challenge data is set and only the button and whitelisting steps run. A null
        // type throws NullPointerException at hashCode.
        String uiType = setTextLocales.getUiType(this.screen);
        // Map the challenge UI type to an index for the dispatch below.
        int typeIndex = -1;
        // Switching on hashCode and then confirming with equals matches the exact string. For
        // example, "01" hashes to 48*31+49 = 1537, and "02" to "04" hash to 1538 to 1540.
        switch (uiType.hashCode()) {
            case 1537:
                if (uiType.equals("01")) {
                    cursor = (offset + 117) % 128;
                    cursor = (offset + 125) % 128;
                    typeIndex = 0;
                }
                break;
            case 1538:
                if (uiType.equals("02")) {
                    cursor = (offset + 5) % 128;
                    cursor = (offset + 33) % 128;
                    typeIndex = 1;
                }
                break;
            case 1539:
                if (uiType.equals("03")) {
                    offset = (cursor + 23) % 128;
                    cursor = (offset + 75) % 128;
                    typeIndex = 2;
                }
                break;
            case 1540:
                if (uiType.equals("04")) {
                    offset = (cursor + 9) % 128;
                    offset = (cursor + 9) % 128;
                    typeIndex = 3;
                }
                break;
        }

        switch (typeIndex) {
            case 0: {
                // Text entry: non-empty entered text becomes the challenge data. Null or empty
                // text falls through to the empty-submit check below.
                if (setTextLocales.getTextEntry(this.screen).getEnteredText() != null) {
                    int sum = offset + 105;
                    cursor = sum % 128;
                    if (sum % 2 == 0) {
                        setTextLocales.getTextEntry(this.screen).getEnteredText().length();
                        throw null;
                    }
                    if (setTextLocales.getTextEntry(this.screen).getEnteredText().length() > 0) {
                        cursor = (offset + 63) % 128;
                        requestData.challengeDataEntry = SecureValue.of(
                                setTextLocales.getTextEntry(this.screen).getEnteredText().toString());
                        offset = (cursor + 5) % 128;
                        break;
                    }
                }
                // When empty submission is allowed, an empty string is sent. Otherwise
                // challengeDataEntry stays unset, and the request still goes out without it as
                // long as the button is enabled.
                if (setTextLocales.isEmptySubmitAllowed(this.screen)) {
                    offset = (cursor + 35) % 128;
                    requestData.challengeDataEntry = SecureValue.of("");
                    cursor = (offset + 9) % 128;
                }
                break;
            }
            case 1: {
                selection:
                {
                    if (setTextLocales.getSingleSelect(this.screen) != null) {
                        int sum = offset + 89;
                        cursor = sum % 128;
                        if (sum % 2 == 0) {
                            int selectedIndex = setTextLocales.getSingleSelect(this.screen).selectedIndex;
                            throw new ArithmeticException("/ by zero");
                        }
                        // Single select: a selectedIndex of -1 means nothing is chosen, so control
                        // jumps past this block to the empty-submit handling.
                        if (setTextLocales.getSingleSelect(this.screen).selectedIndex == -1) {
                            break selection;
                        }
                        cursor = (offset + 15) % 128;
                        setTextLocales.applySelection(this.screen,
                                setTextLocales.getOptionGroup(this.screen), true);
                        int screenSum = setTextLocales.offset + 97;
                        setTextLocales.cursor = screenSum % 128;
                        if (screenSum % 2 != 0) {
                            throw null;
                        }
                        int nextSum = setTextLocales.cursor + 91;
                        setTextLocales.offset = nextSum % 128;
                        if (nextSum % 2 == 0) {
                            throw null;
                        }
                        // The selected index looks up the ChallengeOption in the screen's options.
                        // Its value is stored on the screen and read back through
                        // getSelectionValue, and only a non-empty result becomes the challenge
                        // data.
                        String selectedValue = ((ChallengeOption) this.screen.options.get(
                                setTextLocales.getSingleSelect(this.screen).selectedIndex)).value;
                        setTextLocales.cursor = (setTextLocales.offset + 95) % 128;
                        this.screen.selectedValue = selectedValue;
                        setTextLocales.offset = (setTextLocales.cursor + 9) % 128;
                        if (!setTextLocales.getSelectionValue(this.screen).isEmpty()) {
                            cursor = (offset + 57) % 128;
                            requestData.challengeDataEntry = SecureValue.of(
                                    setTextLocales.getSelectionValue(this.screen));
                            cursor = (offset + 99) % 128;
                        }
                        break;
                    }
                }

                // Reached when there is no single-select control or nothing is selected. If empty
                // submission is allowed, an empty string is sent instead of a choice.
                if (setTextLocales.isEmptySubmitAllowed(this.screen)) {
                    int sum = offset + 97;
                    cursor = sum % 128;
                    requestData.challengeDataEntry = SecureValue.of("");
                    if (sum % 2 == 0) {
                        throw new ArithmeticException("/ by zero");
                    }
                    offset = (cursor + 113) % 128;
                } else {
                    // Disabling the button here makes the check after the switch re-enable it and
                    // end this click unsent. So a submit with no choice and no empty submission
                    // sends nothing.
                    setTextLocales.getSubmitButton(this.screen).setEnabled(false);
                    offset = (cursor + 11) % 128;
                }
                break;
            }
            case 2: {
                // Multi select: a non-empty value from getMultiSelectValues is sent. Otherwise an
                // empty string is sent when empty submission is allowed, and with neither, no
                // challenge data is set.
                if (!setTextLocales.getMultiSelectValues(this.screen).isEmpty()) {
                    int mixed = CounterStep.sum(offset, 92, 0, 1);
                    cursor = mixed % 128;
                    requestData.challengeDataEntry = SecureValue.of(
                            setTextLocales.getMultiSelectValues(this.screen));
                    if (mixed % 2 == 0) {
                        throw null;
                    }
                    cursor = (offset + 63) % 128;
                } else if (setTextLocales.isEmptySubmitAllowed(this.screen)) {
                    int sum = cursor + 29;
                    offset = sum % 128;
                    requestData.challengeDataEntry = SecureValue.of("");
                    if (sum % 2 != 0) {
                        throw null;
                    }
                    offset = (cursor + 101) % 128;
                }
                break;
            }
            case 3: {
                // Out-of-band type: no input is read, and the request only carries oobContinue set
                // to true.
                requestData.oobContinue = true;
                cursor = (offset + 57) % 128;
                break;
            }
        }

        // A disabled button at this point re-enables it and ends the click before any request is
        // built or sent. In the single-select case with no choice, the first click only restores
        // the button.
        if (!setTextLocales.getSubmitButton(this.screen).isEnabled()) {
            setTextLocales.getSubmitButton(this.screen).setEnabled(true);
            int sum = cursor + 19;
            offset = sum % 128;
            if (sum % 2 == 0) {
                return;
            }
            throw null;
        }

        int sum = cursor + 67;
        offset = sum % 128;
        if (sum % 2 != 0) {
            String whitelistingText = setTextLocales.getChallengeResponse(this.screen).whitelistingInfoText;
            throw null;
        }

        whitelisting:
        {
            // A whitelisting choice is added only when the challenge response has non-empty
            // whitelisting text. Otherwise whitelistingDataEntry is left unset.
            if (setTextLocales.getChallengeResponse(this.screen).whitelistingInfoText != null) {
                cursor = (offset + 105) % 128;
                if (!setTextLocales.getChallengeResponse(this.screen).whitelistingInfoText.isEmpty()) {
                    int mixed = CounterStep.sum(cursor & 2, cursor | 2, 0, 1);
                    offset = mixed % 128;
                    // A present selection control with a non-zero state records SELECTED. A
                    // missing control or a state of 0 falls through to NOT_SELECTED.
                    if (setTextLocales.getWhitelistingSelection(this.screen) != null) {
                        cursor = (offset + 111) % 128;
                        if (setTextLocales.getWhitelistingSelection(this.screen).state != 0) {
                            int check = cursor + 95;
                            offset = check % 128;
                            requestData.whitelistingDataEntry = WhitelistingChoice.SELECTED;
                            if (check % 2 != 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                            break whitelisting;
                        }
                    }
                    requestData.whitelistingDataEntry = WhitelistingChoice.NOT_SELECTED;
                    offset = (cursor + 39) % 128;
                }
            }
        }

        // Reached only when the button was enabled. Each such click builds a new ChallengeRequest
        // from the response and the data collected above, rather than reusing an earlier request.
        setTextLocales.setChallengeRequest(this.screen,
                new ChallengeRequest(setTextLocales.getChallengeResponse(this.screen), requestData));
        setTextLocales.sendChallenge(this.screen, setTextLocales.getChallengeListener(this.screen));
        // The shared counters are static, so the value set after sending carries over to the next
        // click on any instance.
        cursor = (offset + 37) % 128;
    }
}
