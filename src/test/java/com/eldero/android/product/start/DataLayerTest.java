/*
 * Calls the repositories and the article presenter directly, without screens, against the stub
 * server. Each network call is asynchronous, so results land in lists filled by callbacks and
 * waitFor polls until they are non-empty. Reads of stored data made after a load return at once.
 * answer and request are the shared wait helpers. answer records whatever an xUtils CommonCallback
 * receives. request collects a page of InfoItems through the app's own CommonCallback and fails on
 * any failure message.
 */
package com.eldero.android.product.start;

import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.column.data.ColumnCallbacks;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.data.ColumnRepository;
import com.eldero.android.product.base.indexFrame.mvp.ChannelRepository;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse.ChannelEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.info.data.InfoRepository;
import com.eldero.android.product.base.info.data.callback.CommonCallback;
import com.eldero.android.product.base.info.mvp.ArticleContract;
import com.eldero.android.product.base.info.mvp.ArticlePresenterImpl;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static com.eldero.android.product.start.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data layer against stubs/server: channel list (first.do), a column subtree (cates.do), a page
 * of items (infolist.do) and its cache, an article (infocontent.do).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        StartTestSupport.startServer();
    }

    @Test
    public void channelListIsLoadedAndStored() {
        // Filled from the callback; the wait below ends once it holds anything.
        List<ChannelEntity> loaded = new ArrayList<>();
        ChannelRepository repository = new ChannelRepository();
        repository.loadChannels(new IndexFrameContract.ChannelUpdateCallback() {
            @Override
            public void onLoaded(List<ChannelEntity> channels) {
                loaded.addAll(channels);
            }

            @Override
            public void onError(String message) {
                // An error reply throws with the server's message instead of adding to the list.
                throw new AssertionError(message);
            }
        });
        waitFor("first.do", () -> !loaded.isEmpty());
        assertEquals(7, loaded.size());
        assertEquals("207", loaded.get(0).getInventtype());
        assertEquals("http://api.example:8080/jmportal/upload/tab_home.png", loaded.get(0).getFirstpic());

        List<ChannelEntity> stored = new ArrayList<>();
        // No wait here: the stored channels are read back at once from what loadChannels saved.
        repository.loadLocalChannels(new IndexFrameContract.ChannelLoadCallback() {
            @Override
            public void onLoaded(List<ChannelEntity> channels) {
                stored.addAll(channels);
            }

            // An empty store adds nothing, so the size check below fails with 0.
            @Override
            public void onEmpty() {
            }
        });
        assertEquals(7, stored.size());
        assertEquals("我的", stored.get(3).getName());
    }

    @Test
    public void pageOfItemsThenMoreThenCache() {
        InfoRepository repository = new InfoRepository();
        // Type 1 with an empty orderId asks for the first page of ten.
        List<InfoItem> first = request(repository, "140", "", 1, 10);
        assertEquals(10, first.size());
        assertEquals("要闻第1条", first.get(0).getInfotitle());
        // The item count 10 goes out in the page parameter.
        assertEquals("10", ApiServer.lastRequest("infolist.do").param("page"));

        InfoItem last = first.get(9);
        // Type 2 with the last item's orderId asks for what follows it; the stub has twelve items,
        // so two remain, n11 and n12.
        List<InfoItem> more = request(repository, "140", String.valueOf(last.getOrderId()), 2, 10);
        assertEquals(2, more.size());
        assertEquals("n11", more.get(0).getInfoId());

        // Reads the cached items back, limited to 4, starting from n1.
        List<InfoItem> cached = repository.queryInfoList("140", 4);
        assertEquals(4, cached.size());
        assertEquals("n1", cached.get(0).getInfoId());
    }

    @Test
    public void columnSubtreeIsLoadedAndStored() {
        List<ColumnInfo.ColumnResource> loaded = new ArrayList<>();
        ColumnRepository repository = new ColumnRepository();
        repository.loadCates("200", new ColumnCallbacks.ColumnListCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                loaded.addAll(items);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        waitFor("cates.do", () -> !loaded.isEmpty());
        assertEquals(6, loaded.size());
        assertEquals("热门应用", loaded.get(0).getResourceName());
        // The sixth resource is the one whose cateid is 200 itself.
        assertEquals("200", loaded.get(5).getCateid());

        List<ColumnInfo.ColumnResource> stored = new ArrayList<>();
        // Reads from storage the children of parent 220 under cate 200; there are two and the
        // second is 电费.
        repository.findByCateAndParid("200", "220", new ColumnCallbacks.ColumnResultCallback() {
            @Override
            public void onLoaded(List<ColumnInfo.ColumnResource> items) {
                stored.addAll(items);
            }

            @Override
            public void onEmpty() {
            }
        });
        assertEquals(2, stored.size());
        assertEquals("电费", stored.get(1).getResourceName());
    }

    @Test
    public void articleIsLoadedByTitleId() {
        // Only the id and the column are set, which is all loadArticle needs for this request.
        InfoItem item = new InfoItem();
        item.setInfoId("n2");
        item.setResourceId("140");
        List<Object> shown = new ArrayList<>();
        ArticlePresenterImpl presenter = new ArticlePresenterImpl();
        presenter.attachView(new ArticleContract.ArticleView() {
            @Override
            public void showArticle(ArticleData article, String url) {
                // The article and its url string are added in that order, so index 0 is the
                // article and index 1 the url.
                shown.add(article);
                shown.add(url);
            }

            @Override
            public void showError(String message) {
                // An error message also ends the wait; the cast that follows then fails instead of
                // the wait timing out.
                shown.add(message);
            }

            @Override
            public void initPresenter() {
            }
        });
        presenter.loadArticle(item);
        waitFor("infocontent.do", () -> !shown.isEmpty());
        assertEquals("要闻第2条", ((ArticleData) shown.get(0)).getTitle());
        // The url string holds the article body's HTML.
        assertTrue(((String) shown.get(1)).contains("<p>要闻第2条的正文。</p>"));
    }

    /** The user's details are stored with the sex; an unknown user and a failed unbind reach the caller. */
    @Test
    @SuppressWarnings("unchecked")
    public void userDetailsAndFailuresReachTheCaller() {
        ColumnRepository repository = new ColumnRepository();
        List<Object> user = answer(callback -> repository.loadUserInfo("u1001", callback));
        assertEquals("1", ((UserInfo) user.get(0)).getSex());
        // An unknown user reaches the caller as a Throwable through onError.
        assertTrue(answer(callback -> repository.loadUserInfo("nobody", callback)).get(0) instanceof Throwable);

        String removecard = ApiServer.JLZWFW + "removecard.do";
        // Keeps the normal handler so it can be put back after the call.
        ApiServer.Handler removes = ApiServer.ROUTES.get(removecard);
        // Every removecard.do request now gets a 500 reply with a text body.
        ApiServer.route(removecard, request -> ApiServer.Response.text(500, "server down"));
        List<Object> unbind = answer(callback -> repository.requestResult("u1001", "7", callback));
        // The route is restored before the assertion, so the next tests see the normal handler.
        ApiServer.route(removecard, removes);
        assertTrue(unbind.get(0) instanceof Throwable);
    }

    /** A bound card without a number is shown unfilled; the cards after it keep their masked numbers. */
    @Test
    public void cardWithoutNumberKeepsTheOthers() throws Exception {
        JSONObject user = ApiServer.find("users", "userid", "u1001");
        JSONArray cards = user.getJSONArray("cards");
        // Rebuilds the card list with a numberless card of type 4 in front of the first two
        // existing cards.
        user.put("cards", new JSONArray().put(ApiServer.json("type", "4", "cardnumber", "")).put(cards.get(0)).put(cards.get(1)));
        StringBuilder shown = new StringBuilder();
        new ColumnRepository().loadUsers("u1001", 1, new ColumnCallbacks.UserListCallback() {
            @Override
            public void onLoaded(List<CertificateInfo> items) {
                for (CertificateInfo card : items) {
                    shown.append(card.getType()).append(':').append(card.getCardNumber()).append(' ');
                }
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        waitFor("cardquery.do", () -> shown.length() > 0);
        // The numberless card comes last with an empty number, and the two others keep their
        // masked numbers ahead of it; trim drops the trailing space.
        assertEquals("7:220*****1234 0:220*****1234 4:", shown.toString().trim());
    }

    /** Runs the request and waits for what it hands its callback: the result or the error. */
    @SuppressWarnings("rawtypes")
    private static List<Object> answer(java.util.function.Consumer<org.xutils.common.Callback.CommonCallback> request) {
        // Holds the first thing the callback receives, the result or the exception.
        List<Object> answers = new ArrayList<>();
        request.accept(new org.xutils.common.Callback.CommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answers.add(ex);
            }

            // Cancel and finish add nothing, so only success or error ends the wait.
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        waitFor("the callback", () -> !answers.isEmpty());
        return answers;
    }

    private static List<InfoItem> request(InfoRepository repository, String resourceId, String orderId, int type, int num) {
        List<InfoItem> items = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // stay effectively final.
        boolean[] done = new boolean[1];
        repository.requestInfoList(resourceId, "", orderId, "", type, num, new Callback(items, failures) {
            @Override
            public void onListLoaded(List<InfoItem> list) {
                // The parent adds the list to items before the flag is set, so the wait ends with
                // items already filled.
                super.onListLoaded(list);
                done[0] = true;
            }
        });
        // Ends on either the list or a failure; the next assertion then shows any failure message
        // in its error.
        waitFor("infolist.do", () -> done[0] || !failures.isEmpty());
        assertEquals(new ArrayList<String>(), failures);
        return items;
    }

    /**
     * Collects the list into items and failure messages into failures; single-item and
     * result-message callbacks are ignored.
     */
    private static class Callback implements CommonCallback {
        final List<InfoItem> items;
        final List<String> failures;

        Callback(List<InfoItem> items, List<String> failures) {
            this.items = items;
            this.failures = failures;
        }

        @Override
        public void onItemLoaded(InfoItem item) {
        }

        @Override
        public void onFailed(String message) {
            failures.add(message);
        }

        @Override
        public void onListLoaded(List<InfoItem> list) {
            items.addAll(list);
        }

        @Override
        public void onResultMessage(String message) {
        }
    }
}
