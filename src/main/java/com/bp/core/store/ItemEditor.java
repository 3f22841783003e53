/*
 * Shows a dialog with a single-line field prefilled with the item's label. OK writes the text into
 * the item and persists it through the shared item store. Cancel changes nothing. Any dismissal
 * clears HomeActivity.skipNextResume.
 */
package com.bp.core.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;

/**
 * Edits the label of a desktop or dock item in a dialog; the new label is stored.
 */
public class ItemEditor {

    public void open(Activity activity, final Item item) {
        final EditText input = new EditText(activity);
        // Single-line input keeps Enter from putting a newline into the label.
        input.setSingleLine();
        input.setText(item._label);
        new AlertDialog.Builder(activity)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is taken as it is, so an empty field stores an empty label.
                        item._label = input.getText().toString();
                        AppDataStore.getItemStore().updateLabel(item);
                    }
                })
                // The editor is a dialog: the home is not paused, so the resume it skips never comes.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener fires after OK, Cancel, Back or an outside tap
                        // alike, so the flag is reset on every path.
                        HomeActivity.skipNextResume = false;
                    }
                })
                .show();
    }
}
