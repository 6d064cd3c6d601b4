/*
 * Builds and drives the screen for creating or editing a listing: a scroll view whose linear
 * layout is filled with input rows, a time row, a fee row, a photo picker, a PbExtendsView block
 * and a hint row. Intent extras choose create or edit mode; in edit mode a background task loads
 * the type list if needed and then the existing listing, which refreshUI writes back into the
 * rows. Row taps, chooser popups and date dialogs all report through callback, which updates the
 * selected type, tags, times and pay type held in fields. Publishing validates the input, then one
 * background task uploads new photos, merges their IDs with the kept server photo IDs in picker
 * order and posts the listing. Only one task runs at a time: optTask is non-null while it runs and
 * is reset when it finishes or is cancelled.
 */
package com.travel.woqu.module.action.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ActionTypeManager;
import com.travel.woqu.module.action.bean.ActionInfo;
import com.travel.woqu.module.action.bean.ActionTag;
import com.travel.woqu.module.action.bean.ActionType;
import com.travel.woqu.module.action.bean.PbItem;
import com.travel.woqu.module.action.bean.PbItemIndex;
import com.travel.woqu.module.common.ToPageHelper;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.service.ActionService;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.module.service.bean.RespActionTypeList;
import com.travel.woqu.module.service.bean.RespPublishAction;
import com.travel.woqu.module.service.bean.RespUploadImg;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.DPUtil;
import com.travel.woqu.util.DateUtil;
import com.travel.woqu.util.SoftInputUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.CNetProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.img.ICallback;
import com.travel.woqu.util.ui.activity.RootActivity;
import com.travel.woqu.util.ui.dialog.CDateTimeChooseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the callback target for every row view, chooser popup and date dialog (ICallback) and
 * for its own background requests (IBgProcessCallback), so all user input and network results come
 * back here.
 */
public class PublishActivity extends RootActivity implements ICallback,
        IBgProcessCallback {
    /**
     * Callback codes given to the date-time dialog so callback can tell whether the chosen date is
     * the start or the end time; both share one handler branch.
     */
    private final int CALLBACK_ACTION_STARTTIME = 432432;
    private final int CALLBACK_ACTION_ENDTIME = 432433;
    /**
     * Height in dp of a plain input row, converted to pixels for the screen density in addItems.
     */
    private final int H_MARGIN = 49;

    /**
     * Intent extra keys read in initBody: KEY_EDIT switches to edit mode and KEY_ACTIONID gives
     * the listing to load, with -1 when absent.
     */
    public static final String KEY_EDIT = "KEY_EDIT";
    public static final String KEY_ACTIONID = "KEY_ACTIONID";

    /**
     * Request codes for the single background task; doInBackground and onPostExecute both switch
     * on them to pick the request and its result handler.
     */
    private final int REQCODE_QUERY = 1232;
    private final int REQCODE_LOADTYPE = 1233;
    private final int REQCODE_SAVE = 1234;
    /**
     * Callback codes given to the chooser popup so its selection is routed to the type branch or
     * the tag branch of callback.
     */
    private final int CALLBACK_ACTIONTYPE = 4534;
    private final int CALLBACK_ACTIONLABEL = 4535;

    private ScrollView rootView = null;

    /**
     * Row definitions built once on first use and then reused; dispose clears and drops them.
     */
    private ArrayList<PbItem> firstLevelList = null;
    private ArrayList<PbItem> secLevelList = null;
    /**
     * Every plain row view created by addItems, in creation order, searched by PbItemIndex to read
     * and write values; the time and fee rows are not in it and are held in their own fields.
     */
    private ArrayList<PbItemView> itemViewList = null;
    private LinearLayout pbLayout = null;
    private PbAddPicView addPicView = null;
    private PbExtendsView extendsView = null;
    private int payType = 0; // 1 表示在线支付

    /**
     * The time and fee rows are created by addItems when it meets items of type Time and Fee;
     * refreshUI and the publish path use them directly, so addItems must have run first.
     */
    private TimeSetItemView timeSetItemView;
    /**
     * Chosen start and end times; null until set by a loaded listing or by the date dialog, and
     * checkInput refuses to publish while either is null.
     */
    private Date actionStartTime;
    private Date actionEndTime;
    private FeeItemView feeItemView;

    /**
     * The running background task, or null; a non-null value blocks starting another request and
     * shows a wait toast instead.
     */
    private CBgProcessTask optTask = null;

    /**
     * The only chooser popup kept; opening a new one dismisses the previous one first.
     */
    private ChoosePopupWindow choosePopupWindow = null;

    /**
     * Type and tags picked by the user; picking a different type clears the tags, since tags are
     * looked up by type ID.
     */
    private ActionType selectedActionType = null;
    private ArrayList<ActionTag> selectedTagList = null;

    /**
     * Listing shown in the form, set by refreshUI; on create it is an empty ActionInfo.
     */
    private ActionInfo actionInfo = null;
    private boolean isEdit = false;
    /**
     * ID of the listing being edited, -1 when none; postAction sends it only in edit mode and
     * sends -1 otherwise.
     */
    private int actionID = -1;

    /**
     * Builds the view only once, because rootView is cached and later calls return the same view.
     * Edit mode without a valid ID shows a parameter error instead of querying.
     */
    @Override
    public View initBody(Bundle savedInstanceState) {
        if (rootView == null) {
            this.getWindow().getDecorView().setTag(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                isEdit = extras.getBoolean(KEY_EDIT, false);
                actionID = extras.getInt(KEY_ACTIONID, -1);
            }

            rootView = (ScrollView) ViewHelper.loadXmlForView(this,
                    R.layout.pb_home);

            this.addLeftBtn(-1, R.string.pub_cancel);
            if (isEdit) {
                this.addRightBtn(-1, R.string.pb_edit_btn);
                this.setTitle(R.string.pb_edit_title);
            } else {
                this.addRightBtn(-1, R.string.pb_public_btn);
                this.setTitle(R.string.pb_title);
            }

            // initUI must run before queryActionDetail, because the loaded listing is written into
            // the row views it creates.
            initUI();
            if (isEdit) {
                if (actionID == -1) {
                    ViewHelper.showParamErrorTip(this);
                } else {
                    queryActionDetail();
                }
            }
        }
        return rootView;
    }

    /**
     * Fills the layout top to bottom: first-level rows, a spacer and divider, the photo picker,
     * the PbExtendsView block, the description row, another divider, then the special hint row;
     * this order is the order on screen.
     */
    private void initUI() {
        pbLayout = (LinearLayout) rootView.findViewById(R.id.pb_layout);
        addItems(pbLayout, getFirstLevel());

        addLine();

        addPicView = new PbAddPicView(this);
        pbLayout.addView(addPicView.getRootView());

        extendsView = new PbExtendsView(this);
        pbLayout.addView(extendsView.getRootView());

        addDescView();

        addLine();

        addSpecialHintItem();

    }

    /**
     * Appends the hint row with a 10 dp top margin, with this activity as its callback target.
     */
    private void addSpecialHintItem() {
        SpecialHintItemView itemView = new SpecialHintItemView(this, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DPUtil.dip2px(this, 10), 0, 0);
        pbLayout.addView(itemView.getRootView(), lp);
    }

    /**
     * Appends a full-width 10 dp white spacer followed by a 1 dp divider in the title-bottom
     * colour.
     */
    private void addLine() {
        View empty = new View(this);
        empty.setBackgroundColor(getResources().getColor(R.color.WHITE));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DPUtil.dip2px(this, 10));
        pbLayout.addView(empty, lp);

        View line = new View(this);
        line.setBackgroundColor(getResources().getColor(R.color.color_title_bottom));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DPUtil.dip2px(this, 1));
        pbLayout.addView(line, lp1);
    }

    /**
     * The description row goes through addItems like the other rows, so it joins itemViewList;
     * addItems gives it 100 dp instead of 49 dp because its index is ACTION_DESC.
     */
    private void addDescView() {
        PbItem descPbItem = createPbItem(null, R.string.pbitem_desc_title,
                R.string.pbitem_desc_hint, null, -1,
                PbItemIndex.ACTION_DESC, true, false);
        ArrayList<PbItem> descList = new ArrayList<PbItem>();
        descList.add(descPbItem);
        addItems(pbLayout, descList);
    }

    /**
     * Adds the second-level rows (tags, sign-up questions, approval, password) into the layout
     * passed in.
     */
    public void addExtendChilds(LinearLayout childLayout) {
        // Each call adds a new set of row views to itemViewList; lookups by index return the
        // earliest one added.
        addItems(childLayout, getSecLevel());
    }

    /**
     * Turns each PbItem into a view by its type string: Time and Fee make the time and fee rows,
     * stored in fields and not in itemViewList; any other type makes a PbItemView row. A null
     * layout adds nothing.
     */
    private void addItems(LinearLayout parentLayout,
            ArrayList<PbItem> childList) {
        if (parentLayout != null) {
            for (PbItem pb : childList) {
                if (pb.getType().equals("Time")) {
                    timeSetItemView = new TimeSetItemView(this, this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentLayout.addView(timeSetItemView.getRootView(), lp);
                } else if (pb.getType().equals("Fee")) {
                    feeItemView = new FeeItemView(this, this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentLayout.addView(feeItemView.getRootView(), lp);
                    
                } else {
                    // 49 dp converted for this screen; used for every plain row except the
                    // description row.
                    int height = DPUtil.dip2px(this, H_MARGIN);

                    PbItemView itemView = new PbItemView(this, pb, this);
                    // The type and tag fields are filled only through the chooser popup, never by
                    // typing.
                    if (pb.getType().equals("Category")) {
                        itemView.setEditable(false);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
                    // The description row is made 100 dp tall; every other row keeps the 49 dp
                    // height lp was built with.
                    if (pb.getItemIndex() == PbItemIndex.ACTION_DESC) {
                        lp.height = DPUtil.dip2px(this, 100);
                    } else {
                        lp.height = height;
                    }

                    // Created lazily so the first-level rows, the description row and the
                    // second-level rows all end up in one list.
                    if (itemViewList == null) {
                        itemViewList = new ArrayList<PbItemView>(0);
                    }
                    itemViewList.add(itemView);

                    parentLayout.addView(itemView.getRootView(), lp);
                }
            }
        }
    }

    /**
     * Linear search returning the first row whose item has the given index, or null when none
     * matches or no rows exist yet.
     */
    public PbItemView getPbItemViewByIndex(PbItemIndex index) {
        if (!CListUtil.isEmpty(itemViewList)) {
            for (PbItemView view : itemViewList) {
                if (view.getPbItem().getItemIndex() == index) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * A row with a null value gives an empty string, while a missing row gives null, so the two
     * cases stay distinct.
     */
    public String getPbItemValueByIndex(PbItemIndex index) {
        PbItemView piv = getPbItemViewByIndex(index);
        return piv != null ? StringUtil.nullToEmpty(piv.getValue()) : null;
    }

    /**
     * Does nothing when no row has the index, e.g. the second-level rows before addExtendChilds
     * has run.
     */
    private void setPbItemValueByIndex(PbItemIndex index, String value) {
        PbItemView piv = getPbItemViewByIndex(index);
        if (piv != null) {
            piv.setValue(StringUtil.nullToEmpty(value));
        }
    }

    /**
     * The right title button publishes in create mode and saves in edit mode; both go through
     * doPublish.
     */
    @Override
    public void onClickRightBtn() {
        doPublish();
    }

    /**
     * Only in create mode: resets the form from an empty ActionInfo. In edit mode the form is
     * filled by the detail query instead.
     */
    @Override
    public void reload() {
        if (!isEdit) {
            refreshUI(null);
        }
    }

    /**
     * Clears and drops the row lists; the views themselves stay in the layout.
     */
    @Override
    public void dispose() {
        if (firstLevelList != null) {
            firstLevelList.clear();
            firstLevelList = null;
        }

        if (secLevelList != null) {
            secLevelList.clear();
            secLevelList = null;
        }

        if (itemViewList != null) {
            itemViewList.clear();
            itemViewList = null;
        }
    }

    /**
     * Writes every field of the given listing into the rows and the state fields; null means an
     * empty listing, which resets them. Times of 0 or less leave the time fields null and the time
     * row untouched. Needs the time and fee rows, so it can only run after initUI.
     */
    private void refreshUI(ActionInfo actionInfo) {
        if (actionInfo == null) {
            actionInfo = new ActionInfo();
        }

        this.actionInfo = actionInfo;

        setPbItemValueByIndex(PbItemIndex.ACTION_NAME,
                StringUtil.nullToEmpty(actionInfo.getActionTitle()));
        setPbItemValueByIndex(PbItemIndex.ACTION_ADDRESS,
                StringUtil.nullToEmpty(actionInfo.getAddress()));

        
        // Reset first so a listing without a start time does not keep a previous one.
        actionStartTime = null;
        if (actionInfo.getActionStartTime() > 0) {
            String startTime = DateUtil.getDayByMS(actionInfo
                    .getActionStartTime());
            actionStartTime = new Date(actionInfo.getActionStartTime());
            timeSetItemView.setStartTime(startTime);
        }
        
        actionEndTime = null;
        if (actionInfo.getActionEndTime() > 0) {
            String endTime = DateUtil.getDayByMS(actionInfo.getActionEndTime());
            actionEndTime = new Date(actionInfo.getActionEndTime());
            timeSetItemView.setEndTime(endTime);
        }
        
        // Pay type 1 switches the fee row to online; the raw value is also kept for postAction.
        boolean isOnline = actionInfo.getPayType() == 1;
        feeItemView.setOnline(isOnline);
        payType = actionInfo.getPayType();
        
        
        // The type is looked up by its ID as a string in the manager's cache, so it resolves only
        // when the type list is loaded; the detail query loads that list before fetching the
        // listing.
        selectedActionType = ActionTypeManager.getInstance()
                .getActionTypeById("" + actionInfo.getActionTypeID());
        String actionType = "";
        if (selectedActionType != null) {
            actionType = StringUtil.nullToEmpty(selectedActionType.getCategoryName());
        }
        setPbItemValueByIndex(PbItemIndex.ACTION_TYPE, actionType);

        addPicView.addPics(actionInfo.getPhotoList(), true);

        // Tags come from the listing through CListUtil.filter and are shown in the tag row by
        // respLabels.
        selectedTagList = (ArrayList<ActionTag>) CListUtil.filter(actionInfo
                .getTagList());
        respLabels();

        feeItemView.setFee(StringUtil.nullToEmpty(actionInfo.getCost()));

        // -1 is shown as an empty field; any other count, e.g. 20, is shown as its digits "20".
        int maxMemeryCount = actionInfo.getPopleMaxCount();
        String memeryCount = "";
        if (maxMemeryCount != -1) {
            memeryCount = "" + maxMemeryCount;
        }
        setPbItemValueByIndex(PbItemIndex.ACTION_POPLECOUNT, memeryCount);
        setPbItemValueByIndex(PbItemIndex.ACTION_MUSTCHOOSE,
                StringUtil.nullToEmpty(actionInfo.getRequired()));
        // Stored as the text "true" or "false"; respItemClick flips it and postAction parses it
        // back.
        boolean isApprove = actionInfo.isNeedApprove();
        setPbItemValueByIndex(PbItemIndex.ACTION_APPROVE,
                Boolean.toString(isApprove));
        setPbItemValueByIndex(PbItemIndex.ACTION_DESC,
                StringUtil.nullToEmpty(actionInfo.getDesc()));
        // The password row is filled only when editing; in create mode it keeps whatever it holds.
        if (isEdit) {
            setPbItemValueByIndex(PbItemIndex.ACTION_SECRET,
                    StringUtil.nullToEmpty(actionInfo.getPassword()));
        }
    }

    /**
     * Defines the first-level rows in screen order: name, time, address, people count, fee and
     * type. Only name and address are flagged for empty checks; time, fee and type get type
     * strings that addItems uses to choose their views.
     */
    private ArrayList<PbItem> getFirstLevel() {
        if (firstLevelList == null) {
            firstLevelList = new ArrayList<PbItem>();
            firstLevelList.add(createPbItem(null, R.string.pbitem_name_title,
                    R.string.pbitem_name_hint, null, -1,
                    PbItemIndex.ACTION_NAME, true, true));
            PbItem pbItem = createPbItem(null, R.string.pbitem_time_title,
                    R.string.pbitem_setstarttime_hint, null, -1,
                    PbItemIndex.ACTION_TIME, false, false);
            pbItem.setType("Time");
            firstLevelList.add(pbItem);
            firstLevelList.add(createPbItem(null, R.string.pbitem_address_title,
                    R.string.pbitem_address_hint, null, -1,
                    PbItemIndex.ACTION_ADDRESS, true, true));
            firstLevelList.add(createPbItem(null,
                    R.string.pbitem_poplecount_title,
                    R.string.pbitem_poplecount_hint, null, -1,
                    PbItemIndex.ACTION_POPLECOUNT, true, false));
            // The fee row has no hint; -1 makes createPbItem leave the hint null.
            PbItem pbItem1 = createPbItem(null, R.string.pbitem_feiyong_title, -1,
                    null, -1, PbItemIndex.ACTION_COST, true, false);
            pbItem1.setType("Fee");
            firstLevelList.add(pbItem1);
            PbItem pbItem2 = createPbItem(null, R.string.pbitem_settype_title,
                    R.string.pbitem_settype_hint, null, R.drawable.icon_pb_type,
                    PbItemIndex.ACTION_TYPE, true, false);
            pbItem2.setType("Category");
            firstLevelList.add(pbItem2);
        }
        return firstLevelList;
    }

    /**
     * Second-level rows in order: tags, must-choose text, approval switch and password. The tag
     * row uses type Category, so like the type row it is made non-editable and filled through the
     * popup.
     */
    private ArrayList<PbItem> getSecLevel() {
        if (secLevelList == null) {
            secLevelList = new ArrayList<PbItem>();
            PbItem labelItem = createPbItem(null, R.string.pbitem_label_title,
                    R.string.pbitem_label_hint, null, R.drawable.icon_pb_type,
                    PbItemIndex.ACTION_LABEL, true, false);
            labelItem.setType("Category");
            secLevelList.add(labelItem);
            secLevelList.add(createPbItem(null, R.string.pbitem_mustchoose_title,
                    R.string.pbitem_mustchoose_hint, null, -1,
                    PbItemIndex.ACTION_MUSTCHOOSE, true, false));
            // The approval row is not an input and has no hint; a tap flips it instead.
            secLevelList.add(createPbItem(null, R.string.pbitem_approve_title, -1,
                    null, R.drawable.sel_pb_approve, PbItemIndex.ACTION_APPROVE,
                    false, false));
            secLevelList.add(createPbItem(null, R.string.pbitem_secret_title,
                    R.string.pbitem_secret_hint, null, -1,
                    PbItemIndex.ACTION_SECRET, true, false));
        }
        return secLevelList;
    }

    /**
     * Builds a row definition; a null key becomes an empty string and a hint of -1 gives a null
     * hint, otherwise the hint resource is resolved to text now. Title and right icon stay
     * resource IDs as passed.
     */
    private PbItem createPbItem(String key, int title, int hint, String value,
            int rightIcon, PbItemIndex index, boolean isInput,
            boolean isCheckEmpty) {
        PbItem item = new PbItem();
        item.setKey(StringUtil.nullToEmpty(key));
        String strHint = null;
        if (hint != -1) {
            strHint = this.getString(hint);
        }
        item.setTitle(title);
        item.setHint(strHint);
        item.setValue(value);
        item.setRightIcon(rightIcon);
        item.setItemIndex(index);
        item.setInput(isInput);
        item.setCheckEmpty(isCheckEmpty);
        return item;
    }

    /**
     * Either code equal to RESULTCODE_FINISH closes this screen; any other result is passed to the
     * photo picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the action detail page opened after publishing
        if ((requestCode == ActionDetailActivity.RESULTCODE_FINISH)
                || (resultCode == ActionDetailActivity.RESULTCODE_FINISH)) {
            this.back();
        } else {
            if (addPicView != null) {
                addPicView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Inside the home tab host, going back hides the keyboard and switches to the previous tab,
     * and stays put when there is none (-1). Outside the host it falls back to the normal back.
     */
    @Override
    public void back() {
        if (getParent() instanceof HomeFrameActivity) {
            HomeFrameActivity parent = (HomeFrameActivity) getParent();
            View focus = parent.getCurrentFocus();
            if (focus != null) {
                SoftInputUtil.hideSoftInput(parent, focus);
            }
            if (parent.getPreTab() != -1) {
                parent.setCurrentTab(parent.getPreTab());
            }
        } else {
            super.back();
        }
    }

    /**
     * Writes the selected tags into the tag row as their toString texts, each followed by a comma;
     * e.g. tags A and B give "A,B,". No selection writes an empty string.
     */
    private void respLabels() {
        String labels = "";
        if (!CListUtil.isEmpty(selectedTagList)) {
            for (ActionTag tag : selectedTagList) {
                labels = labels + tag.toString() + ",";
            }
        }
        PbItemView piv = getPbItemViewByIndex(PbItemIndex.ACTION_LABEL);
        if (piv != null) {
            piv.setValue(labels);
        }
    }

    /**
     * Handles a tap on a row, given as the single parameter: PbItemView rows by their index, the
     * time row by which half was tapped, the fee row by its online state. Anything else, or a
     * parameter count other than one, is ignored.
     */
    private void respItemClick(Object... params) {
        if ((params != null) && (params.length == 1)) {
            if (params[0] instanceof PbItemView) {
                PbItemView pbItemView = (PbItemView) params[0];
                PbItemIndex index = pbItemView.getPbItem().getItemIndex();
                if (PbItemIndex.ACTION_TYPE == index) {
                    showChooseActionType();
                } else if (PbItemIndex.ACTION_APPROVE == index) {
                    // The approval switch turns over on each tap.
                    pbItemView.setValue(""
                            + !Boolean.parseBoolean(pbItemView.getValue()));
                } else if (PbItemIndex.ACTION_LABEL == index) {
                    // Tags are looked up by type, so a type must be chosen first.
                    if (selectedActionType == null) {
                        ViewHelper.showToast(this,
                                R.string.pb_choose_actiontype_before);
                    } else {
                        if (choosePopupWindow != null) {
                            choosePopupWindow.dismiss();
                        }

                        // Tags for the chosen type from the manager's cache; an empty result shows
                        // a toast naming the type instead of a popup.
                        final ArrayList<ActionTag> tagList = ActionTypeManager
                                .getInstance().getActionTagsByTypeID(
                                        selectedActionType.getCategoryID());
                        if (CListUtil.isEmpty(tagList)) {
                            String error = this.getString(
                                    R.string.pb_nolabel_under_current_actiontype,
                                    selectedActionType.toString());
                            ViewHelper.showToast(this, error);
                        } else {
                            // Current tags passed to the popup as their toString texts for
                            // preselection; null when none are chosen.
                            ArrayList<String> selectedList = null;
                            if (!CListUtil.isEmpty(selectedTagList)) {
                                selectedList = new ArrayList<String>();

                                for (ActionTag tag : selectedTagList) {
                                    selectedList.add(tag.toString());
                                }
                            }

                            // Opened with CALLBACK_ACTIONLABEL so the selection returns to the tag
                            // branch of callback.
                            choosePopupWindow = new ChoosePopupWindow(this,
                                    tagList, CALLBACK_ACTIONLABEL, true,
                                    selectedList, this);
                            choosePopupWindow.show(rootView);
                        }
                    }
                }
            } else if(params[0] instanceof TimeSetItemView){
                TimeSetItemView timeItemView = (TimeSetItemView)params[0];
                if(timeItemView.isStartTime()){
                    // The dialog starts from the current start or end time, null when none is set,
                    // and answers with the matching callback code.
                    new CDateTimeChooseDialog(this, CALLBACK_ACTION_STARTTIME, actionStartTime, this).show();
                }else{
                    new CDateTimeChooseDialog(this, CALLBACK_ACTION_ENDTIME, actionEndTime, this).show();
                }
            } else if(params[0] instanceof FeeItemView){
                FeeItemView feeView = (FeeItemView)params[0];
                // 1 means online payment and 2 offline. refreshUI sets it from the loaded
                // activity, and a click on the fee row changes it.
                payType = feeView.isOnline()?1:2;
            }
        }
    }

    /**
     * Single entry point for results from rows, popups and dialogs, switched on the code each was
     * created with; 30000 is routed to respItemClick.
     */
    @Override
    public void callback(int callbackType, Object... params) {
        switch (callbackType) {
        case CALLBACK_ACTIONLABEL:
            if ((params != null) && (params.length == 1)) {
                if (params[0] instanceof ArrayList<?>) {
                    ArrayList<?> list = (ArrayList<?>) params[0];
                    // The old list is cleared before being replaced; an empty selection leaves it
                    // cleared or null, and the tag row becomes empty.
                    if (selectedTagList != null) {
                        selectedTagList.clear();
                    }
                    if (!CListUtil.isEmpty(list)) {
                        selectedTagList = new ArrayList<ActionTag>();
                        for (Object obj : list) {
                            // Entries that are not ActionTag are skipped.
                            if (obj instanceof ActionTag) {
                                selectedTagList.add((ActionTag) obj);
                            }
                        }
                    }
                    respLabels();
                }
            }
            break;
        case 30000:
            respItemClick(params);
            break;
        case CALLBACK_ACTIONTYPE:
            if ((params != null) && (params.length == 1)) {
                if (params[0] instanceof ArrayList<?>) {
                    ArrayList<?> list = (ArrayList<?>) params[0];
                    if (!CListUtil.isEmpty(list)) {
                        // Only a result holding exactly one ActionType is taken; any other shape
                        // is ignored.
                        if ((list.size() == 1)
                                && (list.get(0) instanceof ActionType)) {
                            ActionType tempType = (ActionType) list.get(0);
                            // Compared by reference: picking the object already selected keeps the
                            // tags, while a different type drops them because tags depend on the
                            // type.
                            if (tempType != selectedActionType) {
                                selectedActionType = tempType;
                                PbItemView actionTypePiv = getPbItemViewByIndex(PbItemIndex.ACTION_TYPE);
                                if (actionTypePiv != null) {
                                    actionTypePiv.setValue(selectedActionType
                                            .toString());
                                }
                                selectedTagList = null;
                                respLabels();
                            }
                        }
                    }
                }
            }
            break;
        case CALLBACK_ACTION_STARTTIME:
        case CALLBACK_ACTION_ENDTIME:
            if ((params != null) && params.length == 1) {
                if (params[0] instanceof Date) {
                    Date temp = (Date) params[0];
                    // Dates before now are rejected with a warning and the stored time stays as it
                    // was; the check applies to both start and end.
                    long currentTime = System.currentTimeMillis();
                    if (temp.getTime() < currentTime) {
                            ViewHelper.showToast(this,
                                            this.getString(R.string.pbitem_actiondate_warn));
                    } else {
                        // The code the dialog was opened with decides which field and which half
                        // of the time row are updated, using the text from parseFormat2YMDHM.
                        if(callbackType == CALLBACK_ACTION_STARTTIME){
                            actionStartTime = temp;
                            timeSetItemView.setStartTime(StringUtil.nullToEmpty(DateUtil
                                    .parseFormat2YMDHM(temp)));
                        }else if(callbackType == CALLBACK_ACTION_ENDTIME){
                            actionEndTime = temp;
                            timeSetItemView.setEndTime(StringUtil.nullToEmpty(DateUtil
                                            .parseFormat2YMDHM(temp)));
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Starts the type list request unless another task is running, in which case only a wait toast
     * is shown and nothing is queued.
     */
    private void queryActionTyps() {
        if (optTask == null) {
            optTask = new CNetProcessTask(this, REQCODE_LOADTYPE,
                    this.getString(R.string.query_tip_loading), this);
            optTask.execute();
        } else {
            ViewHelper.showToast(this, R.string.wait_tip);
        }
    }

    /**
     * Starts the edit-mode load under the same single-task rule as queryActionTyps.
     */
    private void queryActionDetail() {
        if (optTask == null) {
            optTask = new CNetProcessTask(this, REQCODE_QUERY,
                    this.getString(R.string.query_tip_loading), this);
            optTask.execute();
        } else {
            ViewHelper.showToast(this, R.string.wait_tip);
        }
    }

    /**
     * Returns true only when name and address are non-empty, both times are set with the end not
     * before the start, a type is chosen and at least one photo is present. A missing name or
     * address fails with no toast; each later check toasts the first rule broken, e.g. an end of
     * 10:00 with a start of 11:00 shows the end-before-start tip. Equal times pass.
     */
    private boolean checkInput() {
        boolean result = false;
        if (firstLevelList != null) {
            if ((!StringUtil.isEmpty(getPbItemValueByIndex(PbItemIndex.ACTION_NAME)))
                    && (!StringUtil
                            .isEmpty(getPbItemValueByIndex(PbItemIndex.ACTION_ADDRESS)))) {
                result = true;
                if ((actionStartTime == null)){
                    result = false;
                    ViewHelper.showToast(this, R.string.pbitem_setstarttime_hint);
                }else if(actionEndTime == null){
                    result = false;
                    ViewHelper.showToast(this, R.string.pbitem_setendtime_hint);
                }else if(actionEndTime.getTime() < actionStartTime.getTime()){
                    result = false;
                    ViewHelper.showToast(this, R.string.pbitem_endtime_before_starttime);
                }else if(selectedActionType== null){
                    result = false;
                    ViewHelper.showToast(this, R.string.pbitem_settype_hint);
                }else if(CListUtil.isEmpty(addPicView.getPhotoList())){
                    result = false;
                    ViewHelper.showToast(this, R.string.pbitem_addpic_hint);
                }
            }
        }
        return result;
    }

    /**
     * Validates, then runs the save as a background task; postAction reads the times and type that
     * this check ensured are non-null.
     */
    private void doPublish() {
        if (checkInput()) {
            if (optTask == null) {
                optTask = new CNetProcessTask(this, REQCODE_SAVE,
                        this.getString(R.string.footmark_pbing), this);
                optTask.execute();
            } else {
                ViewHelper.showToast(this, R.string.wait_tip);
            }
        }
    }

    /**
     * If the type list is not cached yet it is loaded first; respLoadActionTypes calls back here
     * after caching it, so the popup opens once the data arrives.
     */
    private void showChooseActionType() {
        if (!ActionTypeManager.getInstance().isInitActionTypes()) {
            queryActionTyps();
        } else {
            ArrayList<String> selectedList = null;
            if (selectedActionType != null) {
                selectedList = new ArrayList<String>();
                selectedList.add(selectedActionType.toString());
            }
            if (choosePopupWindow != null) {
                choosePopupWindow.dismiss();
            }
            choosePopupWindow = new ChoosePopupWindow(this, ActionTypeManager
                    .getInstance().getActionTypeList(), CALLBACK_ACTIONTYPE,
                    false, selectedList, this);
            choosePopupWindow.show(rootView);
        }
    }

    /**
     * Joins the selected tag IDs with commas and no trailing comma; e.g. IDs 3 and 7 give "3,7",
     * and none gives an empty string.
     */
    private String getTagIDs() {
        String tagIds = "";
        if (!CListUtil.isEmpty(selectedTagList)) {
            for (int i = 0; i < selectedTagList.size(); i++) {
                tagIds = tagIds + selectedTagList.get(i).getTagID();
                if (i != (selectedTagList.size() - 1)) {
                    tagIds = tagIds + ",";
                }
            }
        }
        return tagIds;
    }

    /**
     * Sends the listing with the given photo ID string and runs on the background thread from
     * doInBackground. The approval text is parsed back to a boolean, and a missing or non-"true"
     * value counts as false.
     */
    private RespPublishAction postAction(String imageaids) {
        boolean needApprove = false;

        try {
            needApprove = Boolean.parseBoolean(getPbItemValueByIndex(PbItemIndex.ACTION_APPROVE));
        } catch (Exception e) {
        }

        // Create mode sends -1; edit mode sends the ID read from the intent.
        int aID = -1;
        if (isEdit) {
            aID = actionID;
        }

        return ActionService.postAction(aID, getUserID(), getToken(),
                getPbItemValueByIndex(PbItemIndex.ACTION_NAME),
                getPbItemValueByIndex(PbItemIndex.ACTION_ADDRESS),
                actionStartTime.getTime(),
                actionEndTime.getTime(), selectedActionType.getCategoryID(), imageaids,
                getTagIDs(), feeItemView.getFee(),
                getPbItemValueByIndex(PbItemIndex.ACTION_POPLECOUNT),
                getPbItemValueByIndex(PbItemIndex.ACTION_MUSTCHOOSE),
                getPbItemValueByIndex(PbItemIndex.ACTION_SECRET), needApprove,
                getPbItemValueByIndex(PbItemIndex.ACTION_DESC),payType);
    }

    /**
     * Runs the request for the code on the background thread and returns its response, which
     * onPostExecute passes to the matching handler.
     */
    @Override
    public Object doInBackground(int reqCode, Object... params) {
        Object result = null;
        switch (reqCode) {
        case REQCODE_LOADTYPE:
            result = ActionService.getActionTypeList();
            break;

        case REQCODE_QUERY:
            // The type list is loaded first so refreshUI can resolve the listing's type ID to a
            // type.
            if (!ActionTypeManager.getInstance().isInitActionTypes()) {
                RespActionTypeList resp = ActionService.getActionTypeList();
                if (resp != null && resp.isSuccess()) {
                    ActionTypeManager.getInstance().initActionTypes(
                            resp.getTypeList());
                }
            }

            result = ActionService.getActionDetailForEdit("" + actionID, ""
                    + getUserID(), getToken());
            break;

        case REQCODE_SAVE:
            // 检测是否文件没有变更，直接回传
            ArrayList<PbAddPicView.PicData> imgList = addPicView.getPhotoList();

            if (!CListUtil.isEmpty(imgList)) {
                ArrayList<File> photoList = new ArrayList<File>();
                File file = null;
                // Only photos not already on the server are uploaded, kept in picker order.
                for (PbAddPicView.PicData picData : imgList) {
                    if (!picData.isFromServer()) {
                        file = new File(picData.getPath());
                        photoList.add(file);
                    }
                }

                RespUploadImg img = null;
                boolean forcePost = false;
                // When every photo is from the server nothing is uploaded and posting goes ahead
                // directly.
                if (!CListUtil.isEmpty(photoList)) {
                    File[] photoArray = photoList.toArray(new File[0]);
                    img = ImgService.uploadImgs(getUserID(), getToken(),
                            photoArray);
                    result = img;
                } else {
                    forcePost = true;
                }
                // Posting happens only when no upload was needed or the upload succeeded;
                // otherwise the upload response stays the result and respPublish shows its
                // message.
                if (forcePost || ((result != null) && (img.isSuccess()))) {
                    String imageaids = null;
                    if (result != null) {
                        imageaids = img.getImgIds();
                    }

                    // The upload returns one comma-separated ID string; its parts are matched to
                    // the new photos by position.
                    String[] imgIDArray = null;
                    if (!StringUtil.isEmpty(imageaids)) {
                        imgIDArray = imageaids.split(",");
                    }
                    PbAddPicView.PicData picData = null;
                    String newImgIds = ""; // 用户图片ids
                    int index = 0;
                    // Rebuilds the full ID list in picker order: server photos keep their own ID
                    // and each new photo takes the next uploaded ID. E.g. photos [server 5, new,
                    // server 9, new] with uploads "21,22" give "5,21,9,22". If fewer IDs came
                    // back, a new photo adds nothing, but its comma still follows.
                    for (int i = 0; i < imgList.size(); i++) {
                        picData = imgList.get(i);
                        if (picData.isFromServer()) {
                            newImgIds += picData.getImgInfo().getId();
                        } else {
                            if ((imgIDArray != null)
                                    && (index < imgIDArray.length)) {
                                newImgIds += imgIDArray[index];
                                index++;
                            }
                        }
                        if (i != (imgList.size() - 1)) {
                            newImgIds += ",";
                        }
                    }

                    result = postAction(newImgIds);
                }

            } else {
                // No photos at all: posts with a null photo ID string.
                result = postAction(null);
            }
            break;
        }

        return result;
    }

    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {
    }

    /**
     * On success caches the types and opens the type popup straight away; otherwise shows the
     * server message, or a generic failure text when there is none.
     */
    private void respLoadActionTypes(Object result) {
        boolean isSuccess = false;
        String tip = null;
        if (result instanceof RespActionTypeList) {
            RespActionTypeList resp = (RespActionTypeList) result;
            if (resp != null && resp.isSuccess()) {
                ActionTypeManager.getInstance()
                        .initActionTypes(resp.getTypeList());
                isSuccess = true;
                showChooseActionType();
            } else {
                tip = resp.getMsg();
            }
        }

        if (!isSuccess) {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
            ViewHelper.showToast(this, tip);
        }
    }

    /**
     * Edit mode goes back with a success toast; create mode closes the waiting dialog and opens
     * the new listing's detail page. A RespUploadImg here means the upload failed and posting was
     * skipped, so its message or a photo failure text is shown.
     */
    private void respPublish(Object result) {
        boolean isSuccess = false;
        String tip = null;
        if (result instanceof RespPublishAction) {
            RespPublishAction resp = (RespPublishAction) result;
            if (resp != null && resp.isSuccess()) {
                isSuccess = true;
                if (isEdit) {
                    tip = getString(R.string.pb_edit_action_success);
                    back();
                } else {
                    tip = getString(R.string.pb_action_success);
                    optTask.closeWaitingDialog();
                    ToPageHelper.toActionDetail(PublishActivity.this,
                            resp.getActionID(),
                            ActionDetailActivity.RESULTCODE_FINISH);
                }
            } else {
                tip = resp.getMsg();
            }
        } else if (result instanceof RespUploadImg) {
            RespUploadImg resp = (RespUploadImg) result;
            tip = resp.getMsg();
            if (StringUtil.isEmpty(tip)) {
                tip = this.getString(R.string.footmark_pbimg_failure);
            }
        }

        // Any failure without a server message falls back to an edit or publish failure text
        // matching the mode.
        if (!isSuccess) {
            if (StringUtil.isEmpty(tip)) {
                if (isEdit) {
                    tip = this.getString(R.string.pb_edit_action_failure);
                } else {
                    tip = this.getString(R.string.pb_action_failure);
                }
            }
        }
        ViewHelper.showToastIfNotEmpty(this, tip);
    }

    /**
     * Success fills the form through refreshUI; any failure, including a null result, shows the
     * server message or the query error text through showTipForFinish.
     */
    private void respLoadActionDetail(Object result) {
        boolean isSuccess = false;
        String tip = null;
        if (result instanceof ActionInfo) {
            ActionInfo actionInfo = (ActionInfo) result;
            if (actionInfo.isSuccess()) {
                isSuccess = true;
                refreshUI(actionInfo);
            } else {
                tip = actionInfo.getMsg();
            }
        }

        if (!isSuccess) {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.query_error);
            }
            ViewHelper.showTipForFinish(this, tip);
        }
    }

    /**
     * Dispatches the result by request code, then clears optTask for every code so the next
     * request may start.
     */
    @Override
    public void onPostExecute(int reqCode, Object result) {
        switch (reqCode) {
        case REQCODE_LOADTYPE:
            respLoadActionTypes(result);
            break;
        case REQCODE_QUERY:
            respLoadActionDetail(result);
            break;
        case REQCODE_SAVE:
            respPublish(result);
            break;
        }
        optTask = null;

    }

    /**
     * A cancelled request also frees the slot, with no result handled.
     */
    @Override
    public void onRespCancel(int reqCode) {
        optTask = null;
    }
}
