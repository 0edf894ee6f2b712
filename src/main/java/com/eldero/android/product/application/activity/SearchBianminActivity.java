/*
 * Searches a list of column resources passed in the "list" intent extra, matching names that
 * contain the typed keyword and skipping resources of type "1". Matches go to resultAdapter, and a
 * tap opens JLWebviewCountActivity with the resource's light-app URL and name. messageHandler
 * takes SearchRequester results by message code: search results are copied into dataList for
 * listAdapter according to the isRefresh and isLoadMore flags, and keyword lists are passed to
 * their adapters.
 */
package com.eldero.android.product.application.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.adapter.NewsListAdapter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.adapter.KeywordAdapter;
import com.eldero.android.product.base.search.adapter.SearchAdapter;
import com.eldero.android.product.base.search.entity.SearchKeyword;
import com.eldero.android.product.base.search.net.SearchRequester;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Search is local: it matches the resource names from the "list" intent extra. The keyword lists
 * are filled by SearchRequester messages.
 */
public class SearchBianminActivity extends BaseActivity {
    @ViewInject(R.id.list)
    public ListView resultList;
    @ViewInject(R.id.search_et)
    protected EditText searchEdit;
    @ViewInject(R.id.please_message)
    protected TextView promptView;
    @ViewInject(R.id.tv_cancel)
    private TextView cancelView;
    /**
     * listAdapter shows dataList, which refreshList rebuilds or extends from searchResults.
     */
    protected NewsListAdapter listAdapter;
    protected ArrayList<InfoItem> dataList = new ArrayList<>();
    protected ArrayList<InfoItem> searchResults = new ArrayList<>();
    public Handler messageHandler;
    private List<SearchKeyword> searchResultData = new ArrayList<>();
    private List<SearchKeyword> hotKeywords = new ArrayList<>();
    private SearchAdapter searchAdapter;
    private KeywordAdapter keywordAdapter;
    protected boolean isRefresh = true;
    protected boolean isLoadMore = false;
    protected int pageIndex = 1;
    private SearchRequester searchTask;

    private com.eldero.android.product.application.adapter.SearchAdapter resultAdapter;

    private String resourceId = "";

    private String keyword = "";

    //搜索的集合
    private List<ColumnResource> columnResources = new ArrayList<>();
    /**
     * Holds what resultAdapter shows. The item click listener reads it by position, and doSearch
     * clears it before each search.
     */
    private List<ColumnResource> matchedResources = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_bianmin;
    }

    @Override
    protected void initViews() {
        cancelView.setOnClickListener(this::onBackClicked);

        resultList.setOnItemClickListener(itemClickListener);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    protected void initData() {

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Search results replace searchResults; refreshList then decides whether to swap
                // or append them.
                if (msg.what == SearchRequester.SEARCH_TYPE) {
                    searchResults = (ArrayList<InfoItem>) msg.obj;
                    int resultSize = 0;
                    if (isRefresh) {
                        resultSize = searchResults.size();
                    } else if (isLoadMore) {

                    }
                    refreshList();
                } else if (msg.what == 11111) {
                    // Message code 11111 carries a keyword list for searchAdapter.
                    searchResultData = (List<SearchKeyword>) msg.obj;
                    searchAdapter.setItems(searchResultData);
                } else if (msg.what == 333) {
                    //获取热门关键字
                    hotKeywords = (List<SearchKeyword>) msg.obj;
                    // Keeps only the first five keywords. Removing index i and stepping i back
                    // rechecks the same index; with 8 items, indices 5, 6 and 7 are dropped.
                    for (int i = 0; i < hotKeywords.size(); i++) {
                        if (i > 4) {
                            hotKeywords.remove(i);
                            i--;
                        }

                    }

                    keywordAdapter.setItems(hotKeywords);
                    int total = hotKeywords.size();

                } else if (msg.what == 444) {

                } else {
                    // For any other code, when a load-more was in progress, pageIndex is stepped
                    // back so the same page is asked for again.
                    if (isRefresh) {

                    } else {
                        if (isLoadMore) {
                            pageIndex--;
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
        // SearchRequester posts to messageHandler, so the handler must exist first.
        searchTask = new SearchRequester(SearchBianminActivity.this, messageHandler);
        listAdapter = new NewsListAdapter(SearchBianminActivity.this);
        resultAdapter = new com.eldero.android.product.application.adapter.SearchAdapter(SearchBianminActivity.this);

        resultList.setAdapter(resultAdapter);

        getIntentData();

    }

    void onBackClicked(View v) {
        finish();
    }

    boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        // Action id 0 (the Enter key) and the keyboard's search key start a search. Returning false
        // lets other editor actions take their default handling.
        if (EditorInfo.IME_ACTION_UNSPECIFIED == actionId || EditorInfo.IME_ACTION_SEARCH == actionId) {
            doSearch();
            return true;
        }
        return false;
    }

    private void doSearch() {
        // Clearing first keeps matches from an earlier search from mixing with the new ones.
        matchedResources.clear();
        //搜索的时候隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // A new search always counts as a refresh, so refreshList replaces the list instead of
        // appending to it.
        isRefresh = true;
        isLoadMore = false;
        keyword = searchEdit.getText().toString().trim();
        if (keyword.length() != 0) {
            keyword = keyword.trim();
            if (keyword.length() == 0) {
                ToastUtils.show(R.string.search_toast_two);
                return;
            }
            for(ColumnResource resource:columnResources) {
                // Type "1" resources are never matched. The name match is a case-sensitive
                // contains: keyword "bus" matches "school bus" but not "Bus routes".
                if(!resource.getResourceType().equals("1")) {
                    if(resource.getResourceName().contains(keyword)) {
                        matchedResources.add(resource);
                    }
                }
            }
            resultList.setVisibility(View.VISIBLE);
            resultAdapter.setItems(matchedResources);
            promptView.setVisibility(View.GONE);
        } else {
            // With an empty keyword the earlier matches stay on screen and only a toast is shown.
            resultAdapter.notifyDataSetChanged();
            ToastUtils.show(R.string.search_toast_one);
            return;
        }
    }

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes matchedResources directly, so it must stay the list given to
            // resultAdapter.
            JLWebviewCountActivity.start(SearchBianminActivity.this, matchedResources.get(position).getLightappurl(), matchedResources.get(position).getResourceName(), "0", "0");
        }
    };

    protected void refreshList() {
        // On refresh, dataList is cleared and refilled so listAdapter shows only the new results;
        // otherwise the results are appended.
        if (isRefresh) {
            dataList.clear();
            dataList.addAll(searchResults);
            listAdapter.setItems(dataList);
        } else {
            listAdapter.addItems(searchResults);
        }
        listAdapter.notifyDataSetChanged();
    }

    public void getIntentData() {
        Intent intent = getIntent();
        resourceId = intent.getStringExtra("resourceid");
        // Replaces the empty default list with the resources from the intent; doSearch scans this
        // list.
        columnResources = (List<ColumnResource>) intent.getSerializableExtra("list");
        // A missing "resourceid" extra becomes "" so later string use does not meet null.
        if (resourceId == null) {
            resourceId = "";
        }
    }
}
