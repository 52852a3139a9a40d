/*
 * Receives the granted result of the record-audio permission request from NotesFragment and hands
 * the record-screen step to the UI thread through RecordPermissionGrantedTask, carrying the
 * openCaption flag.
 */
package app.notes;

import com.yanzhenjie.permission.Action;

import java.util.List;

public class RecordPermissionGrantedListener implements Action {

        public final boolean openCaption;
        public final NotesFragment fragment;

        public RecordPermissionGrantedListener(NotesFragment fragment,boolean openCaption) {
            this.fragment = fragment;
            this.openCaption = openCaption;
        }

        @Override
        public void onAction(List<String> granted) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new RecordPermissionGrantedTask(this));
            }
        }
    }
