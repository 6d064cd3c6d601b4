/*
 * Home tab that shows a grid of categories and a row of subjects, both fetched in one background
 * request, plus a search box that opens SearchActivity. initBody inflates the layout once but
 * rewires the views and installs an empty grid adapter on every call. The request runs through
 * CBgProcessTask with this activity as callback. doInBackground calls CategoryService.
 * onPostExecute passes the subjects to SubjectView and the categories to the grid adapter, and
 * keeps the category list for item clicks. Tapping a category opens CategoryActionActivity with
 * its id and name.
 */
package com.travel.woqu.module.category.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.travel.woqu.R;
import com.travel.woqu.common.ViewHelper;
import com.travel.woqu.module.action.ui.SubjectView;
import com.travel.woqu.module.category.adapter.CategoryListAdapter;
import com.travel.woqu.module.home.ui.HomeFrameActivity;
import com.travel.woqu.module.service.CategoryService;
import com.travel.woqu.module.service.bean.RespCategory;
import com.travel.woqu.util.CListUtil;
import com.travel.woqu.util.StringUtil;
import com.travel.woqu.util.bgtask.CBgProcessTask;
import com.travel.woqu.util.bgtask.IBgProcessCallback;
import com.travel.woqu.util.ui.activity.RootActivity;

import java.util.ArrayList;

public class CategoryActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IBgProcessCallback {

    private View rootView = null;
    /**
     * Request code handed to the task; the callbacks here do not branch on it.
     */
    private final int REQCODE_CATEGORY = 1234;
    private View searchView;
    private EditText etText;
    private SubjectView subjectView;
    private GridView gvCategory;
    private CategoryListAdapter categoryAdapter;
    private LinearLayout subjectLayout;
    private boolean isReload = false;
    private CBgProcessTask optTask = null;
    private ArrayList<SubjectItem> subjectItems;
    private ArrayList<CategoryItem> categoryItemList;


    @Override
    public View initBody(Bundle savedInstanceState) {
        if (rootView == null) {
            getWindow().getDecorView().setTag(this);

            setTitle(R.string.home_tab_category);

            rootView = LayoutInflater.from(this).inflate(R.layout.home_category, null);
        }

        // Outside the null check, so each call finds the views again and sets a new adapter with
        // an empty list. That list stays empty until the next successful load.
        initView();

        return rootView;
    }

    private void initData() {
        optTask = new CBgProcessTask(this, REQCODE_CATEGORY, getString(R.string.category_get), this);
        optTask.execute();
    }

    private void initView() {
        gvCategory = (GridView) rootView.findViewById(R.id.categoryNum);
        gvCategory.setOnItemClickListener(this);

        searchView = rootView.findViewById(R.id.searchView);
        searchView.setOnClickListener(this);
        etText = (EditText) rootView.findViewById(R.id.searchEt);
        etText.setOnClickListener(this);

        categoryAdapter = new CategoryListAdapter(this, null);
        gvCategory.setAdapter(categoryAdapter);
        gvCategory.setOnItemClickListener(this);

        subjectLayout = (LinearLayout) rootView.findViewById(R.id.subject_layout);
        subjectView = new SubjectView(this, subjectLayout);
    }

    private ArrayList<CategoryItem> justForDemo() {
        ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
        for (int i = 0; i < 9; i++) {
            CategoryItem info = new CategoryItem();
            if (i == 0) {
                info.setCategoryImgId(R.drawable.lectures_button);
            }
            if (i == 1) {
                info.setCategoryImgId(R.drawable.salon_button);
            }
            if (i == 2) {
                info.setCategoryImgId(R.drawable.outdoor_button);
            }
            if (i == 3) {
                info.setCategoryImgId(R.drawable.movement_button);
            }
            if (i == 4) {
                info.setCategoryImgId(R.drawable.training_button);
            }
            if (i == 5) {
                info.setCategoryImgId(R.drawable.dating_button);
            }
            if (i==6){
                info.setCategoryImgId(R.drawable.charity_button);
            }
            if (i==7){
                info.setCategoryImgId(R.drawable.other_button);
            }

            categoryList.add(info);
        }
        return categoryList;
    }

    @Override
    public void reload() {
        super.reload();
        // isReload limits the category fetch to the first reload; later reloads run only the base
        // behaviour.
        if (!isReload) {
            isReload = true;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping either the search container or the text field opens the separate search screen.
        if (v == searchView || v == etText) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes categoryItemList, the same list onPostExecute gave the adapter, so the
        // tapped cell and the extras match.
        Intent intent = new Intent(this, CategoryActionActivity.class);
        intent.putExtra("cateid", categoryItemList.get(position).getCateid());
        intent.putExtra("catename", categoryItemList.get(position).getCatename());
        startActivity(intent);
    }

    /** 后台进程 start */
    public Object doInBackground(int reqCode, Object... params) {
        // Returns the service response as is; onPostExecute checks that it is a RespCategory
        // before using it.
        return CategoryService.getCategoryList();
    }

    public void onPreExecute(int reqCode) {
    }

    public void onProgressUpdate(int reqCode, Object... values) {

    }

    public void onPostExecute(int reqCode, Object result) {
        boolean isSuccess = false;
        ArrayList<CategoryItem> tempList = null;
        ArrayList<SubjectItem> tempSubjectList = null;
        String tip = null;
        // Anything other than a RespCategory, null included, counts as a failure and shows the
        // generic message.
        if (result instanceof RespCategory) {
            RespCategory resp = (RespCategory) result;
            if (resp.isSuccess()) {
                isSuccess = true;
                tempList = resp.getCateList();
                tempSubjectList = resp.getSubjectItems();
            } else {
                tip = resp.getMsg();
            }
        }
        // Subjects and categories are refreshed together and only on success. On failure the lists
        // already shown stay in place.
        if (isSuccess) {
            subjectItems = (ArrayList<SubjectItem>) CListUtil.filter(tempSubjectList);
            subjectView.refreshSubjectList(subjectItems);

            categoryItemList = (ArrayList<CategoryItem>) CListUtil.filter(tempList);
            categoryAdapter.changeData(categoryItemList);
        } else {
            if (StringUtil.isEmpty(tip)) {
                tip = getString(R.string.get_data_failure);
            }
        }

        if (!StringUtil.isEmpty(tip)) {
            ViewHelper.showToast(this, tip);
        }
    }

    public void onRespCancel(int reqCode) {
    }

    /** 后台进程 end */

    @Override
    public void back() {
        // Inside the home frame, back is handed to the parent frame instead of closing this tab.
        if (getParent() instanceof HomeFrameActivity) {
            ((HomeFrameActivity) getParent()).back();
        } else {
            super.back();
        }
    }
}
