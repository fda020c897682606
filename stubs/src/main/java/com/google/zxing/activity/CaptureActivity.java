// Stand-in for the zxing scanner module's CaptureActivity (com.google.zxing.activity): no camera, the code is given or typed.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Returns the scanned text in the extra "qr_scan_result" with RESULT_OK. A start intent that
 * already holds "qr_scan_result" is answered at once; otherwise the text is typed in a field
 * (hint: the "tip" extra, screen title: the "title" extra). Back gives RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final String EXTRA_RESULT = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_RESULT);
        if (given != null) {
            finishWith(given);
            return;
        }
        if (getIntent().getStringExtra("title") != null) setTitle(getIntent().getStringExtra("title"));
        final EditText input = new EditText(this);
        input.setHint(getIntent().getStringExtra("tip"));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(input.getText())) finishWith(input.getText().toString());
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }

    private void finishWith(String text) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }
}
