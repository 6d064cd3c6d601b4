/*
 * Shows one topic: a header with the topic image and summary, a list of topic items, and a footer
 * with comments and a comment box. initBody builds the views once, reads the topic from the intent
 * and starts a background load. doInBackground calls the service chosen by the request code, and
 * onPostExecute routes the result to respTopics or respPubComment. A successful load fills the
 * list, adds the comment rows and keeps the response in respTopic, which share needs. Publishing a
 * comment is checked on the UI thread first, then sent through the same callback under
 * REQUEST_PUB_COMMENT.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.Comment;
import com.travel.woqu.module.action.bean.ImgInfo;
import com.travel.woqu.module.home.bean.TopicItem;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.bean.RespBase;
import com.travel.woqu.module.service.bean.RespTopic;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.listview.CBaseAdapter;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;

public class TopicActivity extends RootActivity implements IBgProcessCallback
{
    /**
     * Request codes are given to the task and handed back to doInBackground and onPostExecute,
     * which use them to pick the service call and the result handler.
     */
    private static int REQUEST_LIST = 0;
    private static int REQUEST_PUB_COMMENT = 1;
    public static final String TOPIC_INFO = "topic_info";
    private View rootView;
    /**
     * Holds the running task; both result handlers reset it to null when they finish.
     */
    private CBgProcessTask optTask = null;
    private ListView topicListView;
    private View headerView;
    private View footerView;
    private CBaseAdapter adapter = null;
    /**
     * Stays null until the first successful load, so the adapter is built with null and gets its
     * data later through changeData.
     */
    private ArrayList<TopicItem> topicItems = null;
    private ImageView topicImage;
    private TextView topicDesc;
    private LinearLayout commentLayout;
    private TextView moreComment;
    private EditText commenContent;
    private TextView pubComment;
    private ImgInfo imgInfo;
    /**
     * Set only by a successful load; share does nothing while it is null.
     */
    private RespTopic respTopic;
    private SharePopupWindow sharePopupWindow;

    @Override
    public View initBody(Bundle savedInstanceState)
    {
        // Builds the views only on the first call; later calls return the cached root.
        if (rootView == null)
        {
            addLeftBtn(getBackBtnBg(), -1);
            addRightBtn(R.drawable.icon_share, -1);
            rootView = ViewHelper.loadXmlForView(this, R.layout.activity_topic);
            topicListView = (ListView) rootView.findViewById(R.id.topic_list);
            headerView = ViewHelper.loadXmlForView(this, R.layout.topic_header);
            topicImage = (ImageView) headerView.findViewById(R.id.topic_header);
            topicDesc = (TextView) headerView.findViewById(R.id.topic_desc);
            footerView = ViewHelper.loadXmlForView(this, R.layout.topic_footer);
            commentLayout = (LinearLayout) footerView.findViewById(R.id.comments_layout);
            moreComment = (TextView) footerView.findViewById(R.id.all_discuss);
            moreComment.setOnClickListener(this);
            commenContent = (EditText) footerView.findViewById(R.id.edit_comment);
            pubComment = (TextView) footerView.findViewById(R.id.pub_comment_btn);
            pubComment.setOnClickListener(this);
            topicListView.addHeaderView(headerView);
            topicListView.addFooterView(footerView);
            topicListView.setDivider(getResources().getDrawable(R.drawable.main_list_divider));
            // Must run after topicImage is found, since it loads the image into it. It must also
            // run before loadTopicItems, because doInBackground reads the topic id from imgInfo.
            initData();
            adapter = new CBaseAdapter(this, topicItems, TopicItemView.class, topicListView, true);
            loadTopicItems();
            return rootView;
        }
        else
        {
            return rootView;
        }
    }

    private void initData()
    {
        // Expects the starting intent to carry an ImgInfo under TOPIC_INFO.
        imgInfo = (ImgInfo) getIntent().getSerializableExtra(TOPIC_INFO);
        setTitle(imgInfo.getTitle());
        ViewHelper.showImage(imgInfo.getThumbUrl(), topicImage);
    }

    @Override
    public void onClickRightBtn()
    {
        share();
    }

    public void share()
    {
        if (respTopic != null)
        {
            // Builds a share payload from the loaded response: title, summary, one image taken
            // from the topic head, and the same share URL for both targets.
            ActionInfo actionInfo = new ActionInfo();
            actionInfo.setActionTitle(respTopic.getTitle());
            actionInfo.setDesc(respTopic.getSummary());
            ArrayList<ImgInfo> imgInfos = new ArrayList<ImgInfo>();
            ImgInfo imgInfo = new ImgInfo();
            imgInfo.setThumbUrl(respTopic.getHead());
            imgInfos.add(imgInfo);
            actionInfo.setPhotoList(imgInfos);
            actionInfo.setWeiboUrl(respTopic.getShareurl());
            actionInfo.setWeixinUrl(respTopic.getShareurl());
            // Closes a popup that is still on screen before replacing it, so two never stack.
            if (sharePopupWindow != null && sharePopupWindow.isShowing())
            {
                sharePopupWindow.dismiss();
            }
            sharePopupWindow = new SharePopupWindow(this, actionInfo);
            sharePopupWindow.setShareScene(SharePopupWindow.SHARE_SCENE.TOPIC);
            sharePopupWindow.show(rootView);
        }
    }

    @Override
    public void onRespCancel(int reqCode)
    {

    }

    @Override
    public void dispose()
    {

    }

    private void loadTopicItems()
    {
        optTask = new CBgProcessTask(this, REQUEST_LIST, getString(R.string.topic_get), this);
        optTask.execute();
    }

    @Override
    public Object doInBackground(int reqCode, Object... params)
    {
        // If either coordinate reads 0, a fresh location is requested, but this call still goes
        // out with the current values.
        float longitude = getJingDu();
        float latitude = getWeiDu();
        if (longitude == 0 || latitude == 0)
        {
            requestLocation();
        }
        // Picks the call by request code. REQUEST_PUB_COMMENT sends the current text of the
        // comment field. Any other code returns null, which onPostExecute ignores.
        return reqCode == REQUEST_LIST ? ActionService.getTopic(imgInfo.getTopicId(), longitude, latitude)
                : reqCode == REQUEST_PUB_COMMENT ? ActionService.comment(imgInfo.getTopicId(), commenContent.getText()
                        .toString(), getUserID(), getToken()) : null;
    }

    @Override
    public void onPreExecute(int reqCode)
    {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values)
    {

    }

    @Override
    public void onPostExecute(int reqCode, Object result)
    {
        if (reqCode == REQUEST_LIST)
        {
            respTopics(result);
        }
        else if (reqCode == REQUEST_PUB_COMMENT)
        {
            respPubComment(result);
        }
    }

    private void respPubComment(Object result)
    {
        boolean isSuccess = false;
        String tip = null;
        // A result that is not a RespBase leaves isSuccess false and tip null, so the generic
        // failure text is shown.
        if (result instanceof RespBase)
        {
            RespBase resp = (RespBase) result;
            if (resp == null || !resp.isSuccess())
            {
                tip = resp.getMsg();
            }
            else
            {
                isSuccess = true;
            }
        }
        // A failure shows the server message when there is one, otherwise the fallback string.
        if (!isSuccess)
        {
            if (StringUtil.isEmpty(tip))
            {
                tip = getString(R.string.comment_pb_failure);
            }
        }
        else
        {
            tip = getString(R.string.comment_pb_success);
            // On success the keyboard is hidden and the field is cleared, so the posted text does
            // not stay in the box.
            SoftInputUtil.hideSoftInput(this, commenContent);
            commenContent.setText("");
        }
        ViewHelper.showToast(this, tip);
        // Clears the task reference after every outcome.
        optTask = null;
    }

    private void publishComment()
    {
        // Without a login nothing is validated or sent; only a toast is shown.
        if (!isLogined())
        {
            ViewHelper.showToast(this, R.string.login_first);
        }
        else
        {
            String content = commenContent.getText().toString();
            String err = null;
            if (StringUtil.isEmpty(content))
            {
                err = getString(R.string.footmark_content_empty);
            }
            else if (content.length() > 500)
            {
                err = getString(R.string.footmark_content_tolong);
            }
            // Errors are set on the field itself and focus moves to it, instead of showing a
            // toast.
            if (!StringUtil.isEmpty(err))
            {
                commenContent.requestFocus();
                commenContent.setError(err);
            }
            else
            {
                // Comment posting uses CNetProcessTask, while the list load uses CBgProcessTask.
                optTask = new CNetProcessTask(this, REQUEST_PUB_COMMENT, getString(R.string.footmark_pbing), this);
                optTask.execute();
            }
        }

    }

    private ArrayList respTopics(Object result)
    {
        boolean isSuccess = false;
        ArrayList<TopicItem> tempList = null;
        ArrayList<Comment> comments = null;
        String tip = null;
        if (result instanceof RespTopic)
        {
            RespTopic resp = (RespTopic) result;
            if (resp.isSuccess())
            {
                isSuccess = true;
                tempList = resp.getTopicItems();
                topicDesc.setText(resp.getSummary());
                // Kept for share, which needs the title, summary, head image and share URL.
                respTopic = resp;
                comments = resp.getCommentsInfos();
            }
            else
            {
                tip = resp.getMsg();
            }
        }
        if (isSuccess)
        {
            // The items are copied into a new list for the adapter, so the clear of tempList below
            // does not empty what the adapter shows.
            topicItems = new ArrayList<TopicItem>();
            topicItems.addAll(tempList);
            adapter.changeData(topicItems);
            refreshCommentsList(comments);
        }
        else if (StringUtil.isEmpty(tip))
        {
            tip = getString(R.string.get_data_failure);
        }
        if (!StringUtil.isEmpty(tip))
        {
            ViewHelper.showToast(this, tip);
        }
        // Empties the list taken from the response after its items were copied.
        if (tempList != null)
        {
            tempList.clear();
        }
        return topicItems;
    }

    private void refreshCommentsList(ArrayList<Comment> commentsList)
    {
        // A null or empty list adds nothing. Rows are added after any rows already in
        // commentLayout. A divider goes between rows but not after the last, so 3 comments give 3
        // rows and 2 lines.
        if (!CListUtil.isEmpty(commentsList))
        {
            for (int i = 0; i < commentsList.size(); i++)
            {
                CommentsItemView itemView = new CommentsItemView(this);
                itemView.refresh(Comment.wrapCommentInfo(commentsList.get(i)));
                if (commentLayout != null)
                {
                    commentLayout.addView(itemView.getRootView());
                    if (i != commentsList.size() - 1)
                    {
                        commentLayout.addView(createLineView());
                    }
                }
            }
        }
    }

    private View createLineView()
    {
        View view = new View(this);
        // Full width and 1 pixel high.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(getResources().getColor(R.color.CEAEAEA));
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first. This method then acts only on the publish button
        // and the all-comments text.
        super.onClick(v);
        if (v == pubComment)
        {
            publishComment();
        }
        else if (v == moreComment)
        {
            Intent intent = new Intent(this, CommentListActivity.class);
            // The comments screen gets the same topic id under the key KEY_TOPICID.
            intent.putExtra("KEY_TOPICID", imgInfo.getTopicId());
            startActivity(intent);
        }
    }
}
