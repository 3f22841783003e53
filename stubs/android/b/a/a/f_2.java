/*
 * Stand-in for b.a.a.f_2, the confirm dialog of an obfuscated dialog library that cannot be had
 * here. Own replacement on the platform's AlertDialog with only the members the app calls: a
 * title, a message, cancel and OK buttons, and the callback m told of the OK button.
 */
package b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class f_2 {
    /** Told which button closed the dialog. */
    public interface m {
        void a(f_2 dialog, b_2 which);
    }

    private final AlertDialog dialog;

    public f_2(Context context, String title, String content, final m onPositive) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onPositive.a(f_2.this, b_2.POSITIVE);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
