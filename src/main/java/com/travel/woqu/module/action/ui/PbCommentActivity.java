/*
 * Lets the user write a comment on an action and posts it in the background. initBody reads the
 * action ID and origin from the intent extras. The publish button validates the text and starts
 * one network task at a time. onPostExecute then shows a toast and, on success, finishes the
 * screen, handing the new comment back through setResult when the screen was opened from the
 * comment list.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.CommentsInfo;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

public class PbCommentActivity extends RootActivity implements IBgProcessCallback{
    
    /**
     * actionID,int
     */
    public static final String KEY_ACTION_ID = "KEY_ACTION_ID";
    /**
     * Reading FROM_COMMENT_LIST under this key asks for the posted comment to be returned as a
     * result.
     */
    public static final String KEY_FROM = "KEY_FROM";
    public static final String KEY_ITEM = "KEY_ITEM";
    
    public static final int FROM_COMMENT_LIST = 1;
    
    /**
     * Passed to setResult as the result code.
     */
    public static final int REQCODE_PB_COMMENT = 0x119D;

    /**
     * Limit in characters, as counted by String.length.
     */
    private final int MAX_SIZE = 500;
    
    private View rootView = null;
    private EditText commentEt = null;
    
    /**
     * Non-null while a post is running. onPostExecute and onRespCancel reset it so a new post can
     * start.
     */
    private CBgProcessTask pbTask = null;
    
    private boolean needSetResult = false;
    
    private int actionID = -1;
    
    @Override
    public View initBody(Bundle savedInstanceState) {
        // The UI is built only while rootView is null. When the ID is missing, rootView stays
        // null, so a later call repeats the setup.
        if(rootView == null) {
            //初始化UI
            setTitle(R.string.comment_pb_title);
            addLeftBtn(getBackBtnBg(), -1);
            addRightBtn(-1, getPublishText());
            
            Bundle bundle = this.getIntent().getExtras();
            if(bundle != null) {
                int from = bundle.getInt(KEY_FROM, 0);
                if(from == FROM_COMMENT_LIST) {
                    needSetResult = true;
                }
                
                actionID = bundle.getInt(KEY_ACTION_ID, -1);
            }
            
            // A missing ID shows the parameter error tip, hides the publish button and returns a
            // null body; commentEt stays null.
            if(actionID == -1) {
                ViewHelper.showParamErrorTip(this);
                removeRightBtn();
            } else {
                //初始化UI
                rootView = ViewHelper.loadXmlForView(this, R.layout.pb_comments);
                commentEt = (EditText) rootView.findViewById(R.id.addcomment_content);
            }
        }
        
        return rootView;
    }
    
    
    @Override
    public void dispose() {
    }

    @Override
    public void onClickRightBtn() {
        doPublish();
    }
    
    private void doPublish() {
        String content = commentEt.getText().toString();
        
        String err = null;
        // Empty text, or text over 500 characters, puts an error on the field and posts nothing.
        if(StringUtil.isEmpty(content)) {
            err = getString(R.string.footmark_content_empty);
        } else if(content.length() > MAX_SIZE) {
            err = getString(R.string.footmark_content_tolong);
        }
        
        if(!StringUtil.isEmpty(err)) {
            commentEt.requestFocus();
            commentEt.setError(err);
            return;
        }
        
        // A second tap while a post is running only shows a wait tip.
        if(pbTask == null) {
            pbTask = new CNetProcessTask(this, getString(R.string.footmark_pbing), this);
            pbTask.execute();
        } else {
            ViewHelper.showToast(this, R.string.wait_tip);
        }
    }


    @Override
    public Object doInBackground(int reqCode, Object... params) {
        // Reads the field's current text at send time, with null turned into an empty string.
        return ActionService.postComment(actionID, getUserID(),
                 StringUtil.nullToEmpty(commentEt.getText().toString()), getToken());
    }
    
    /**
     * Builds the returned item locally from the current text and time, not from the server
     * response.
     */
    private CommentsInfo parseCommentsInfo() {
        CommentsInfo ci = new CommentsInfo();
        ci.setFaceUrl("http://img2.imgtn.bdimg.com/it/u=3404793781,58197577&fm=23&gp=0.jpg");
        ci.setPostTime(System.currentTimeMillis());
        ci.setUserName("示例用户");
        ci.setContent(StringUtil.nullToEmpty(commentEt.getText().toString()));
        return ci;
    }
    
    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {
    }

    @Override
    public void onPostExecute(int reqCode, Object result) {
        boolean isSuccess = false;
        CommentsInfo item = null;
        String tip = null;
        
        // Any result that is not a RespBase counts as a failure and gets the default message.
        if(result instanceof RespBase) {
            RespBase resp = (RespBase) result;
            if(resp != null && resp.isSuccess()) {
                isSuccess = true;
                item = parseCommentsInfo();
            } else {
                tip = resp.getMsg();
            }
        }
        
        // On success the screen finishes. On failure it stays open for a retry and shows the
        // server message, or the default text when there is none.
        if(isSuccess) {
            if(needSetResult) {
                Intent intent = new Intent();
                intent.putExtra(KEY_ITEM, item);
                setResult(REQCODE_PB_COMMENT, intent);
            }
            
            tip = getString(R.string.comment_pb_success);
            finish();
        } else {
            if(StringUtil.isEmpty(tip)) {
                tip = getString(R.string.comment_pb_failure);
            }
        }
        
        ViewHelper.showToast(this, tip);
        // Cleared last so the next tap can post again.
        pbTask = null;
    }

    @Override
    public void onRespCancel(int reqCode) {
        pbTask = null;
    }

}
