/*
 * Shows the consent dialog for the service agreement and privacy policy, which blocks the app
 * until the user answers. The constructor inflates the layout and binds the views; onCreate sets
 * the title and the initial unchecked state and attaches the click handlers. showDialog is the
 * entry point and makes the dialog non-cancelable. OK is enabled only while the agree box is
 * ticked: it stores consent in PreferenceStore and dismisses, while Cancel dismisses without the
 * caller's listener and exits the app. The two link labels open the agreement and privacy pages in
 * the in-app web activity, using the label text as the page title.
 */
package com.lordelor.mall.ui.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.activity.stack.AppManager;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.web.CommWebActivity;
import com.nd.base.util.TextUtil;

@SuppressLint("ValidFragment")
public class ServiceTermDialog extends Dialog {
    private TextView titleText, contentText;
    private TextView protocolName, privacyName;
    private View agreeLayout;
    private TextView cancelButton, okButton;
    private ImageView checkIcon;
    /**
     * Starts false, so OK starts disabled until the agree box is ticked.
     */
    private boolean agreed = false;

    public ServiceTermDialog(Context context) {
        super(context, R.style.announce_dialog);
        setContentView(R.layout.service_term_dialog);
        // Views are bound in the constructor so they already exist when onCreate calls
        // updateCheckState and setListeners.
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the listeners are attached, so OK is disabled from the first display.
        updateCheckState();
        titleText.setText("示例应用\n互联网平台服务协议及隐私政策");
        if (!TextUtils.isEmpty(null))
            contentText.setText(TextUtil.format(null, '\t'));

        setListeners();
    }

    private void bindViews() {
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);

        protocolName = findViewById(R.id.tv_protocol_name);
        privacyName = findViewById(R.id.tv_privacy_name);

        agreeLayout = findViewById(R.id.ll_agree);
        cancelButton = findViewById(R.id.tv_cancel);
        okButton = findViewById(R.id.tv_ok);

        checkIcon = findViewById(R.id.iv_check);
    }

    /**
     * Keeps the check icon and the OK button in step with agreed; called at start and after every
     * toggle.
     */
    private void updateCheckState() {
        checkIcon.setImageResource(agreed ? R.drawable.icon_choose_selected :
                R.drawable.icon_choose_unselected);
        okButton.setEnabled(agreed);
    }

    public static void showDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        Dialog dialog = new ServiceTermDialog(activity);
        // Back and outside touches cannot close the dialog, so only OK or Cancel leave it. The
        // listener runs for OK only: Cancel removes it before dismissing.
        dialog.setCancelable(false);
        if (null != listener)
            dialog.setOnDismissListener(listener);
        dialog.show();
    }

    private void setListeners() {
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, so a second tap unticks the box and disables OK again.
                agreed = !agreed;
                updateCheckState();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before dismiss, so the dismiss listener runs after the flag is
                // already set.
                PreferenceStore.setTermAgreed(true);
                ServiceTermDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is dropped first so the caller's follow-up does not run; the app
                // then exits.
                ServiceTermDialog.this.setOnDismissListener(null);
                ServiceTermDialog.this.dismiss();
                AppManager.getInstance().exitApp();
            }
        });

        protocolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped label's own text becomes the web page title.
                CommWebActivity.startWithTitle(v.getContext(), UrlConfig.agreementUrl(),
                        protocolName.getText().toString());
            }
        });

        privacyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommWebActivity.startWithTitle(v.getContext(), UrlConfig.privacyPolicyUrl(),
                        privacyName.getText().toString());
            }
        });
    }
}
