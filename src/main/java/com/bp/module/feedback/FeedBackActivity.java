/*
 * Builds a mail intent from the typed feedback after checking that it is not blank. The back
 * button only finishes the screen. The send button validates the text, logs an analytics event and
 * opens a chooser, and the screen stays open afterwards.
 */
package com.bp.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bp.util.Analytics;

import live.wallpaper.neon.animal.R;

/**
 * Feedback: the text typed in the field is handed to a mail app of the user's choice.
 */
public class FeedBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText input = findViewById(R.id.et_feedback);
        findViewById(R.id.iv_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes input of only spaces count as empty, so it is rejected the
                // same way as an empty field.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    input.setError(getString(R.string.feedback_empty));
                    return;
                }
                // Logged only for non-empty feedback, because blank input already returned above.
                Analytics.logEvent("LWP_Feedback", "Send_Click", null, 0);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The mail MIME type limits the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
            }
        });
    }
}
