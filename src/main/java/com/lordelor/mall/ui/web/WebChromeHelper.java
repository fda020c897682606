/*
 * Extends the WebView's chrome client to report loading progress and page titles into views set by
 * the host, and to answer page file inputs with the WebPickPhoto picker. Two callback slots are
 * kept: filePathCallback for the Uri[] API used by onShowFileChooser and fileCallback for the
 * single-Uri openFileChooser calls. The host must forward its onActivityResult here; the picked
 * paths are converted to file Uris and handed to deliverResult, which answers whichever slot
 * matches the running API level and then clears it.
 */
package com.lordelor.mall.ui.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

public class WebChromeHelper extends WebChromeClient {

    private ProgressBar progressBar;
    private TextView titleView;

    private Context context;

    private WebPickPhoto fileChooser;

    /**
     * Pending answer for the current chooser request; cleared after one delivery so a page is
     * never answered twice.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebChromeHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);

        // A null title becomes empty and empty titles are skipped, so the previously shown title
        // stays in place.
        String title = s == null ? "" : s;

        if(titleView != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(s)) {
            titleView.setText(title);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // A still-pending earlier request is answered with null first so that page input is
        // released before the slot is reused.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }

        fileChooser = new WebPickPhoto((FragmentActivity) context);
        this.filePathCallback = filePathCallback;

        if (fileChooserParams.isCaptureEnabled()) {
            fileChooser.selectMedia(1);
        } else {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            boolean hasVideoType = acceptTypes != null && acceptTypes.length > 0 &&
                    acceptTypes[0] != null && acceptTypes[0].contains("video");
            if (hasVideoType) {
                fileChooser.selectMedia(3);
            } else {
                fileChooser.selectMedia(2);
            }
        }

        return true;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }


    /**
     * Slot for the single-Uri chooser calls, which receive at most one file.
     */
    private ValueCallback<Uri> fileCallback;

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        openFileChooser(uploadMsg, "*/*");
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){

        // Same release rule as onShowFileChooser: an unanswered earlier request is answered with
        // null before being replaced.
        if(fileCallback != null)  {
            fileCallback.onReceiveValue(null);
        }

        fileCallback = uploadMsg;
        launchChooser();
    }

    /**
     * Shows the picker popup; dismissing it delivers an empty result.
     */
    private void launchChooser() {

        if(fileChooser == null) {
            fileChooser = new WebPickPhoto((FragmentActivity) context);
        }
        // Dismissal always delivers null, but after a real result the slot is already cleared, so
        // that late null does nothing.
        fileChooser.setCancel(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                deliverResult(null);
            }
        });
        fileChooser.popupDialog();



    }

    private void deliverResult(Uri[] uris) {

        // The API level picks the slot: from Lollipop on every picked Uri goes to
        // filePathCallback; below it only the first Uri reaches fileCallback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if(this.filePathCallback != null) {
                if(uris != null) {
                    this.filePathCallback.onReceiveValue(uris);
                } else {
                    this.filePathCallback.onReceiveValue(null);
                }
                this.filePathCallback = null;
            }

        } else {
            if(fileCallback != null) {

                if(uris != null && uris.length > 0) {
                    fileCallback.onReceiveValue(uris[0]);
                } else {
                    fileCallback.onReceiveValue(null);
                }

                fileCallback = null;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooser == null) return;
        fileChooser.onActivityResult(requestCode, resultCode, data);

        List<String> paths = fileChooser.getImagePath();

        // Each path becomes a file Uri in order; for example two picked images give a two-element
        // array, while no paths answer the request with null.
        if(paths != null && paths.size() > 0) {

            Uri[] uris = new Uri[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                uris[i] = Uri.fromFile(new File(paths.get(i)));
            }

            deliverResult(uris);

        } else {
            deliverResult(null);
        }
    }

}
