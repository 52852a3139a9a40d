/*
 * Robolectric tests for two input widgets hosted on a bare AppCompatActivity under the app theme:
 * the name dialog, which should enable confirm only for non-blank input and pass on the trimmed
 * name, and SeparatedEditText, which should report completion once six characters are in.
 * Callbacks append to calls, and each test compares its string form.
 */
package com.ralvafen.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvafen.android.R;
import com.ralvafen.common.view.SeparatedEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogCallbacksTest {

    private AppCompatActivity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void nameDialogConfirmsTheTrimmedNameAndRefusesAnEmptyOne() {
        BaseEditTextDialog dialog = new BaseEditTextDialog(activity, "Meeting", R.style.MyDialog);
        dialog.setOnInputListener(new BaseEditTextDialog.OnInputListener() {
            @Override
            public void onConfirm(String text) {
                calls.add(text);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        TextView input = dialog.findViewById(R.id.et_common_input);
        TextView confirm = dialog.findViewById(R.id.tv_common_confirm);
        // Whitespace alone counts as empty, so confirm stays disabled.
        input.setText("   ");
        assertFalse(confirm.isEnabled());
        input.setText("  Weekly review ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Only the trimmed name is recorded; no cancel was reported.
        assertEquals("[Weekly review]", calls.toString());
    }

    @Test
    public void codeInputCompletesOnlyWhenEveryBoxIsFilled() {
        SeparatedEditText code = new SeparatedEditText(activity);
        code.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence text) {
            }

            @Override
            public void textCompleted(CharSequence text) {
                calls.add(text.toString());
            }
        });
        code.setText("12345");
        // Five characters are not enough to complete.
        assertTrue(calls.isEmpty());
        code.append("6");
        code.append("7");
        // The sixth character completes the code once; the seventh is refused, so the text stays
        // at six and the completion callback fires only once.
        assertEquals("[123456]", calls.toString());
        assertEquals("123456", code.getText().toString());
    }
}
