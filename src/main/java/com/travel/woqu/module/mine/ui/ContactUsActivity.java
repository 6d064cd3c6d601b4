/*
 * Builds a contact screen with four tappable entries and sends each tap to its own action. Phone
 * opens the dialer with a number from string resources, and email opens a chooser for a send
 * intent addressed to a resource address. The two social entries each show a dialog holding a
 * large QR code image. initBody inflates the layout once and registers the activity as click
 * listener for every entry, so onClick gets these clicks only after initBody has run.
 */
package com.travel.woqu.module.mine.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.util.ui.activity.RootActivity;

public class ContactUsActivity extends RootActivity {

    private View rootView;
    
    private TextView phoneTv;
    private TextView emailTv;
    private TextView wechatTv;
    private TextView weiboTv;
    
    @Override
    public View initBody(Bundle savedInstanceState) {
        // Later calls return the cached view, so the title, back button and listeners are set up
        // only once.
        if (rootView == null) {
            if (null == rootView) {
                setTitle(R.string.contact_us);
                addLeftBtn(getBackBtnBg(), -1);
                rootView = ViewHelper.loadXmlForView(this, R.layout.activity_contact);
            }
            phoneTv = (TextView)rootView.findViewById(R.id.contact_phone);
            phoneTv.setOnClickListener(this);
            emailTv = (TextView)rootView.findViewById(R.id.contact_email);
            emailTv.setOnClickListener(this);
            wechatTv = (TextView)rootView.findViewById(R.id.contact_wechat);
            wechatTv.setOnClickListener(this);
            weiboTv = (TextView)rootView.findViewById(R.id.contact_weibo);
            weiboTv.setOnClickListener(this);
            return rootView;
        }
        return rootView;
    }

    @Override
    public void dispose() {
        
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base class before handling the contact entries.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.contact_phone:
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+getString(R.string.phone_number)));
                startActivity(intent);
                break;
            case R.id.contact_email:
                intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_value) });
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                break;
            case R.id.contact_wechat:
                // Each tap builds a new dialog; none is kept or reused.
                QRCodeDialog wechatDialog = new QRCodeDialog(this,R.drawable.wechat_qrcode_large);
                wechatDialog.show();
                break;
            case R.id.contact_weibo:
                QRCodeDialog weiDialog = new QRCodeDialog(this,R.drawable.weibo_qrcode_large);
                weiDialog.show();
                break;
            default:
                break;
        }
    }
    
    public static class QRCodeDialog extends Dialog {

        ImageView qrcodeView;
        int resId;
        
        public QRCodeDialog(Context context, int resId) {
            super(context);
            this.resId = resId;
            // A color of 0 is fully transparent, so the default window background is hidden and
            // only the layout's own content shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Has to come before setContentView, because requesting a window feature after content
            // is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.qrcode_layout);
            qrcodeView = (ImageView)findViewById(R.id.qrcode);
            // resId is kept from the constructor because onCreate runs only when show() first
            // creates the dialog.
            qrcodeView.setImageResource(resId);
        }
        
    }

}
