/*
 * Searches for info items inside one column, whose id comes from the "resourceid" intent extra.
 * Pressing the search key stores the trimmed keyword, resets paging to page 1 and calls
 * SearchRequester. Scrolling to the bottom asks for the next page with the same stored keyword.
 * SearchRequester answers through messageHandler, where a message with what equal to SEARCH_TYPE
 * carries the results and any other what means failure. pageIndex is the shared state that tells
 * showResults whether to replace or append, and tells onSearchFailed whether to step back.
 */
package com.eldero.android.product.base.search.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.adapter.NewsListAdapter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.search.net.SearchRequester;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 信息搜索：在栏目（extra "resourceid"）中按关键字搜索（searchinfolist.do），点击结果按信息类型打开
 */
public class SearchInfoActivity extends BaseActivity {

    @ViewInject(R.id.search_et)
    private EditText searchEdit;
    @ViewInject(R.id.tv_cancel)
    private TextView cancelView;
    @ViewInject(R.id.please_message)
    private TextView promptView;
    @ViewInject(R.id.search_result_list)
    private SingleLayoutListView resultList;
    private NewsListAdapter listAdapter;
    /**
     * Created in initData with the handler, so a search can only start once initData has run.
     */
    private SearchRequester searchRequester;
    private String resourceId;
    /**
     * Holds the last submitted keyword, not the live text in the box; editing without pressing
     * search does not change what paging requests.
     */
    private String keyword = "";
    /**
     * 1-based page number of the most recent request.
     */
    private int pageIndex = 1;

    // 搜索结果：SEARCH_TYPE 带结果列表，其它为请求失败
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The cast in the next line assumes a success message always carries an ArrayList of
            // InfoItem.
            if (msg.what == SearchRequester.SEARCH_TYPE) {
                showResults((ArrayList<InfoItem>) msg.obj);
            } else {
                onSearchFailed();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.search_info_activity;
    }

    @Override
    protected void initViews() {
        resourceId = getIntent().getStringExtra("resourceid");
        listAdapter = new NewsListAdapter(this);
        // Pull-to-refresh is off, so the only ways to fetch are a new search or paging.
        resultList.setCanRefresh(false);
        resultList.setCanLoadMore(true);
        resultList.setAutoLoadMore(true);
        resultList.setAdapter(listAdapter);
        resultList.setOnLoadListener(this::loadMore);
        resultList.setOnItemClickListener(this::openResult);
        cancelView.setOnClickListener(v -> finish());
        searchEdit.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    protected void initData() {
        searchRequester = new SearchRequester(this, messageHandler);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }

    private void doSearch() {
        keyword = searchEdit.getText().toString().trim();
        if (keyword.length() == 0) {
            ToastUtils.showShort(R.string.search_info_empty_keyword);
            return;
        }
        //搜索的时候隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // A new search always starts again at page 1, whatever was loaded before.
        pageIndex = 1;
        // Clears any failed flag left by an earlier empty page, so paging works again for the new
        // keyword.
        resultList.setLoadFailed(false);
        searchRequester.search(keyword, resourceId, pageIndex);
    }

    private void loadMore() {
        // Before any search has been submitted, paging just stops the footer spinner and sends no
        // request.
        if (keyword.length() == 0) {
            resultList.resetFooter();
            return;
        }
        // The page number is raised before the answer arrives; onSearchFailed takes it back if the
        // request fails.
        pageIndex++;
        searchRequester.search(keyword, resourceId, pageIndex);
    }

    private void showResults(ArrayList<InfoItem> results) {
        // Page 1 replaces the adapter contents and shows the no-result prompt only when the list
        // is empty.
        if (pageIndex == 1) {
            listAdapter.setItems(results);
            promptView.setText(R.string.search_info_noresult);
            promptView.setVisibility(results.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            // An empty later page shows a no-more toast and marks the list as failed. Its empty
            // result is still passed to addItems.
            if (results.size() == 0) {
                ToastUtils.showShort(R.string.infolist_withbanner_nomoreinfo);
                resultList.setLoadFailed(true);
            }
            listAdapter.addItems(results);
        }
        // Runs for every result, so the footer spinner stops whether the page was full or empty.
        resultList.resetFooter();
    }

    private void onSearchFailed() {
        // 加载更多失败时下次重新请求同一页
        if (pageIndex > 1) {
            // For example, if page 3 fails, pageIndex goes back to 2, and the next scroll asks for
            // page 3 again. A failed page 1 stays at 1.
            pageIndex--;
        }
        resultList.resetFooter();
    }

    /**
     * The position includes the header row, so it is shifted by one before indexing the adapter's
     * items.
     */
    private void openResult(AdapterView<?> parent, View view, int position, long id) {
        // 第一行是刷新头
        InfoTypeRouter.routeInfo(this, listAdapter.getItems().get(position - 1), "");
    }
}
