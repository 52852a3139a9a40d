/*
 * Checks two input filters by typing into a real EditText, one insertion per string, so the tests
 * show that a filter drops a whole insertion containing a forbidden character rather than only
 * that character.
 */
package app.ui.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notes.dialog.SlashInputFilter;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /**
     * Each append goes through the filter as its own insertion. The returned text is what the
     * field kept after all of them.
     */
    private static String type(InputFilter filter, String... inputs) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{filter});
        for (String input : inputs) {
            edit.getText().append(input);
        }
        return edit.getText().toString();
    }

    @Test
    public void fileNameFilterRejectsAWholeInsertionWithAForbiddenChar() {
        // Trace: "meeting" is kept, " a/b" is dropped whole for its '/', " notes" is kept and "x?"
        // is dropped for its '?', leaving "meeting notes".
        assertEquals("meeting notes", type(new FileNameInputFilter(), "meeting", " a/b", " notes", "x?"));
    }

    @Test
    public void slashFilterRejectsSlashAndIdeographicComma() {
        assertEquals("ab", type(new SlashInputFilter(), "a", "1/2", "x\u3001y", "b"));
    }
}
