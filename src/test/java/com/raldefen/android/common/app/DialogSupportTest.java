/*
 * Checks how DialogSupport builds its dialogs on a Robolectric activity. It covers the two-button
 * common dialog and the one-button and simple alert dialogs. Each test reads the texts back from
 * the dialog's own views, clicks the buttons, and checks which listener ran and whether the dialog
 * is still showing.
 */
package com.raldefen.android.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.raldefen.android.common.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogSupportTest {

    @Test
    public void commonDialogShowsItsTextsAndRunsTheFirstButtonsListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Collects clicks from the anonymous listener. The list is final so the inner class can
        // add to it.
        final List<String> clicks = new ArrayList<String>();
        // The second button is given a null listener. The test still expects that button to close
        // the dialog.
        Dialog dialog = DialogSupport.openCommonDialog(activity, "Leave?", "The collage is not saved.", "Yes", "No",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("yes");
                    }
                }, null);

        assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("The collage is not saved.", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        Button yes = (Button) dialog.findViewById(R.id.button1);
        Button no = (Button) dialog.findViewById(R.id.button2);
        assertEquals("Yes", yes.getText().toString());
        assertEquals("No", no.getText().toString());

        // Clicking the first button runs its listener exactly once and leaves the dialog open.
        // Only the second button dismisses it.
        yes.performClick();
        assertEquals(1, clicks.size());
        assertTrue(dialog.isShowing());
        no.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogsShowTheirTextsAndRunTheirListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener write back the button code it was
        // handed.
        final int[] which = {0};
        AlertDialog dialog = DialogSupport.showOneButtonDialog(activity, "Title", "Message", "Go",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        which[0] = w;
                    }
                });
        assertEquals("Go", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // is drained before which[0] is read.
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);

        AlertDialog simple = DialogSupport.showSimpleDialog(activity, "Saved", "Done");
        // The simple dialog takes no button text. Its single positive button is expected to carry
        // the R.string.confirm label.
        assertEquals(activity.getString(R.string.confirm),
                simple.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(simple.isShowing());
    }
}
