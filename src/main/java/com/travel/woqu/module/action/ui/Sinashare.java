/*
 * Shares a title and an image to Sina Weibo. onCreate starts SSO authorization at once, and the
 * SDK result comes back through onActivityResult into the SsoHandler, which calls AuthListener.
 * When the token is valid, a background thread downloads the image named by the imgurl extra and
 * posts it with the title extra through StatusesAPI. mListener then reports success, opens
 * HomeFrameActivity and finishes this screen. Failures and cancellation only show a toast and
 * leave the screen open.
 */
package com.travel.woqu.module.action.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.login.ui.ErrorInfo;
import com.travel.woqu.module.login.ui.StatusesAPI;
import com.travel.woqu.module.login.ui.UsersAPI;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Sinashare extends Activity {
    
    /** 微博微博授权接口实例 */
    private  WeiboAuth mWeiboAuth;
    
    /** 存储授权信息。 */
    private  Oauth2AccessToken  mAccessToken;
    
    private UsersAPI mUsersAPI;
    private String sinaUserName;
    private String uid;
    
    /** Sina Weibo SSO 认证实现。 注意：SSO 认证只适用于 Activity。 */
    private SsoHandler  mSsoHandler;

    @Override
    protected  void onCreate(Bundle  savedInstanceState) {   
        super.onCreate(savedInstanceState);
        
        // 创建微博实例
        mWeiboAuth= new WeiboAuth(Sinashare.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The SsoHandler is kept in a field because onActivityResult hands the authorization
        // result back to this same instance.
        mSsoHandler = new SsoHandler(Sinashare.this, mWeiboAuth);   
        
        // SSO
        mSsoHandler.authorize(new  AuthListener());
        
    }
    
    /** 
     * 当 SSO 授权 Activity 退出时，该函数被调用。 
     */
    @Override 
    public  void  onActivityResult(int requestCode, int  resultCode, Intent  data){
        super.onActivityResult(requestCode, resultCode, data); 
    
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult 
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /** 
     * 发布一条微博信息的回调。 
     */
    protected RequestListener mListener = new RequestListener(){
        @Override
        public void onComplete(String response) {
            // An empty response gives no toast and keeps this screen open.
            if (!TextUtils.isEmpty(response)) {
                    Toast.makeText(Sinashare.this, "分享成功", Toast.LENGTH_LONG).show();
                    Intent intent1= new Intent(Sinashare.this,HomeFrameActivity.class);
                    Sinashare.this.startActivity(intent1);
                    Sinashare.this.finish();        
                }
        }
        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed into ErrorInfo and shown as its string form.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(Sinashare.this, info.toString(), Toast.LENGTH_LONG).show();
        }
    };
    
    @Override
    public  boolean onCreateOptionsMenu(Menu  menu) {
        // Returning true with no items added leaves an empty options menu.
        return  true;
    }
    
    @Override
    public  boolean onOptionsItemSelected(MenuItem  item) {
        return  super.onOptionsItemSelected(item);
    }
    
    /** 
     * 登录认证的监听器。
     */
    class AuthListener  implements WeiboAuthListener {  

        @Override
        public void onCancel() {
            Toast.makeText(Sinashare.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Bundle values) {
            mAccessToken= Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session leads to the upload; otherwise the else branch reports the
            // failure.
            if(mAccessToken.isSessionValid()){
                Long.parseLong(mAccessToken.getUid());
                final StatusesAPI statusesAPI=new StatusesAPI(mAccessToken);
                Intent intent=getIntent();
                // The title and image URL come from the extras of the Intent that opened this
                // screen.
                final String title=intent.getStringExtra("title");
                final String imgurl=intent.getStringExtra("imgurl");
                // The download and upload run on a new thread, since Android does not allow
                // network access on the main thread.
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        Bitmap bmp = null;
                        try {
                            // If the URL is malformed or the download fails, the error is printed,
                            // bmp stays null, and upload is still called with it.
                            bmp = BitmapFactory.decodeStream(new URL(imgurl).openStream());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        statusesAPI.upload(title, bmp, "0.0", "0.0", mListener);
                                            super.run();
                    }
                };
                thread.start();
           }else{
               // The code value, if present, is appended to the failure message.
               String code = values.getString( "code"); 
               String message = "授权失败";
               if(!TextUtils.isEmpty(code)){
                   message = message+ "\nObtained the code: " + code;
               }
               Toast.makeText(Sinashare.this, message, Toast.LENGTH_LONG).show();
           }   
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(Sinashare.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }   
    
}
