/*
 * Drives the account screens under Robolectric and checks that their input rules control the Next
 * buttons and error texts. Each test builds a screen, types into its bound views, and reads back
 * enabled state, visibility, toasts and started intents. The started and clickLink helpers read
 * what a screen launches. The register, modify-email, complete-account and login screens are
 * checked in turn. The modify screen compares its input with the e-mail stored under the "email"
 * key.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.config2.SpHelper;

import com.ralvafen.android.R;
import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.android.app.login.register.CompleteAccountActivity;
import com.ralvafen.android.app.login.register.RegisterEmailActivity;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.app.setting.email.ModifyEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The e-mail and password checks of the account screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static Intent started(Activity from) {
        // Pops the next recorded intent from this activity's shadow, so each call sees a new
        // launch and returns null when none was started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void clickLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The label must hold exactly one link, since a second span would make links[0] ambiguous.
        assertEquals(1, links.length);
        links[0].onClick(text);
    }

    @Test
    public void emailIsCheckedBeforeAnyRequestAndEachAgreementLinksToItsPolicy() {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        View next = register.binding.loadButton;
        // No error is shown before anything is typed.
        assertEquals(View.GONE, register.binding.tvError.getVisibility());
        register.binding.etEmail.setText("someone@example.com");
        // A valid address alone is not enough: Next stays off until both agreement boxes are
        // ticked, one after the other here.
        assertFalse(next.isEnabled());
        register.binding.cbCheck.performClick();
        assertFalse(next.isEnabled());
        register.binding.cbCheckUser.performClick();
        assertTrue(next.isEnabled());
        // Making the address invalid after both boxes are ticked turns Next off again, so the
        // check runs on every text change.
        register.binding.etEmail.setText("someone@");
        assertFalse(next.isEnabled());

        // The presenter's own check answers by toast, and empty input and a malformed address give
        // two different messages.
        register.presenter.validateAndActivate("");
        assertEquals(register.getString(R.string.please_input_email), ShadowToast.getTextOfLatestToast());
        register.presenter.validateAndActivate("someone@");
        assertEquals(register.getString(R.string.email_valisation_failed), ShadowToast.getTextOfLatestToast());

        clickLink(register.binding.tvPrivacy);
        Intent privacy = started(register);
        assertEquals(PolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The policy screen learns which text to show from the "policy_url" extra: "privacy" for
        // the privacy link and "terms_of_use" for the terms link.
        assertEquals("privacy", privacy.getStringExtra("policy_url"));
        clickLink(register.binding.tvTerms);
        assertEquals("terms_of_use", started(register).getStringExtra("policy_url"));

        // The modify screen compares new input with the address stored here.
        SpHelper.put("email", "old@example.com");
        ModifyEmailActivity modify = Robolectric.buildActivity(ModifyEmailActivity.class).setup().get();
        modify.binding.emailInput.setText("old@example.com");
        // Typing the current address shows the same-address error at once. A malformed address
        // hides the tip while typing and only shows the format error when Next is clicked, and
        // then no screen is started.
        assertEquals(View.VISIBLE, modify.binding.errorTip.getVisibility());
        assertEquals(modify.getString(R.string.modify_email_same_error), modify.binding.errorTip.getText().toString());
        modify.binding.emailInput.setText("new.example.com");
        assertEquals(View.GONE, modify.binding.errorTip.getVisibility());
        modify.binding.txtNext.performClick();
        assertEquals(modify.getString(R.string.modify_email_format_error), modify.binding.errorTip.getText().toString());
        assertNull(started(modify));
    }

    @Test
    public void passwordsEnableNextOnlyWhenLongEnoughOrPresent() {
        // The screen is opened as if from a link, with the address and a six-digit code in its
        // extras.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), CompleteAccountActivity.class)
                .putExtra("email", "someone@example.com").putExtra("validateCode", "123456");
        CompleteAccountActivity complete = Robolectric.buildActivity(CompleteAccountActivity.class, link).setup().get();
        assertFalse(complete.binding.txtNext.isEnabled());
        // Seven characters keep Next off and eight turn it on, so the minimum length is eight.
        complete.binding.etPassword.setText("1234567");
        assertFalse(complete.binding.txtNext.isEnabled());
        complete.binding.etPassword.setText("12345678");
        assertTrue(complete.binding.txtNext.isEnabled());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.binding.txtNext.isEnabled());
        login.binding.etEmail.setText("someone@example.com");
        assertFalse(login.binding.txtNext.isEnabled());
        // A password of only spaces counts as empty. So does an e-mail of one space, which turns
        // Next off again even with a password present.
        login.binding.etPassword.setText("   ");
        assertFalse(login.binding.txtNext.isEnabled());
        login.binding.etPassword.setText("pw");
        assertTrue(login.binding.txtNext.isEnabled());
        login.binding.etEmail.setText(" ");
        assertFalse(login.binding.txtNext.isEnabled());
    }
}
