/*
 * Runs every JSON parser the screens use against hand-built backend answers and checks whether
 * each one gives a result. Each Case pairs a parser's name, the smallest "data" it accepts and a
 * lambda that calls it. The table is replayed with a success code, a failure code, no data key, a
 * null body and a non-JSON body. Parsers that act differently on those inputs are checked one by
 * one after each loop. The toast checks read Robolectric's latest toast, so the toast state is
 * reset before a step that must show none.
 */
package com.sd.yule.support.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The parsers of the backend's {"code","message","data"} answers, as the screens call them. The splash, the news
 * lists, news reading, films, play and my content rest on: a result only for code 0 (an empty list is an empty
 * page, not a failure); no result when data is missing, or the body is null (HttpUtils failed) or not JSON; the
 * server's message shown where the screen asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParsersTest {

    /**
     * Lets parsers with different return types and checked exceptions be called the same way from
     * a lambda; a JSONException thrown by one escapes and fails the test instead of being
     * swallowed.
     */
    private interface Parse {
        Object of(String response) throws Exception;
    }

    /** A parser as a screen calls it, with the smallest "data" it accepts. */
    private static class Case {
        /**
         * Used as the assertion message, so a failure inside a loop names the parser that broke.
         */
        final String name;
        /**
         * Spliced unquoted after "data": by answer(), so it must already be a valid JSON value
         * such as "{}" or "[]".
         */
        final String data;
        final Parse parse;

        Case(String name, String data, Parse parse) {
            this.name = name;
            this.data = data;
            this.parse = parse;
        }
    }

    /**
     * The one application context handed to every instance(c) call in these tests.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * answer(1, "失败", null) gives {"code":1,"message":"失败"} with no data key, and answer(0, "",
     * "[]") gives {"code":0,"message":"","data":[]}. The message is not escaped, so it must
     * contain no quote or backslash.
     */
    private static String answer(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** Parsers that answer null for every failure. */
    private List<Case> cases() {
        // Built anew on each call; every lambda captures the context field c.
        return Arrays.asList(
                new Case("SplashJson.getSplashData", "{}", s -> SplashJson.instance(c).getSplashData(s)),
                new Case("NewsListJson.getHomeRecommendNewsData", "[]",
                        s -> NewsListJson.instance(c).getHomeRecommendNewsData(s)),
                new Case("NewsListJson.readJsonListModles", "[]", s -> NewsListJson.instance(c).readJsonListModles(s)),
                new Case("NewsDetailJson.parseJSONToDetail", "{\"content\":\"正文\",\"pictureProperty\":[]}",
                        s -> NewsDetailJson.instance(c).parseJSONToDetail(s)),
                new Case("NewsDetailJson.getGalleryNewsDetailModles",
                        "{\"pictureProperty\":[{\"picture\":\"p.png\"}],\"contents\":[{\"content\":\"图注\"}]}",
                        s -> NewsDetailJson.instance(c).getGalleryNewsDetailModles(s)),
                new Case("NewsDetailJson.getCommentInfo", "{}", s -> NewsDetailJson.getCommentInfo(s)),
                new Case("NewsDetailJson.getListModlesData", "[{\"id\":1}]",
                        s -> NewsDetailJson.instance(c).getListModlesData(s)),
                new Case("CommonJson.getSuccessJson", "{}", s -> CommonJson.instance(c).getSuccessJson(s)),
                new Case("CommentDetailJson.readJsonListModles", "{}",
                        s -> CommentDetailJson.instance(c).readJsonListModles(s)),
                new Case("TvListJson.readMoviesJsonList", "[]", s -> TvListJson.instance(c).readMoviesJsonList(s)),
                new Case("TvListJson.getTrailerListData", "[]", s -> TvListJson.instance(c).getTrailerListData(s)),
                new Case("FilmDetailJson.readMoviesDetailJson", "{}",
                        s -> FilmDetailJson.instance(c).readMoviesDetailJson(s)),
                new Case("FilmDetailJson.getHotCommentsJsonList", "[]",
                        s -> FilmDetailJson.instance(c).getHotCommentsJsonList(s)),
                new Case("FashionJson.readPlayDetailJson", "{\"happyDetial\":{}}",
                        s -> FashionJson.instance(c).readPlayDetailJson(s)),
                new Case("MyFavJson.getFavTvListData", "[]", s -> MyFavJson.instance(c).getFavTvListData(s)),
                new Case("MyMessageCenterJson.getAboutMeListData", "[]",
                        s -> MyMessageCenterJson.instance(c).getAboutMeListData(s)),
                new Case("InterestingLabsJson.getHotInterestLabs", "[]",
                        s -> InterestingLabsJson.instance(c).getHotInterestLabs(s)),
                new Case("LabelTagJson.getLabGroupData", "[]", s -> LabelTagJson.instance(c).getLabGroupData(s)));
    }

    /**
     * Reads a toast built on a custom layout through its message TextView, so it only works after
     * a toast with that layout has been shown.
     */
    private static String customToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_ui_toast_txt_msg)).getText().toString();
    }

    @Test
    public void resultOnlyForCodeZero() throws Exception {
        for (Case each : cases()) {
            // The same data passes with code 0 and gives null with code 1, so only the code
            // decides the outcome.
            assertNotNull(each.name, each.parse.of(answer(0, "", each.data)));
            assertNull(each.name, each.parse.of(answer(1, "失败", each.data)));
        }
        // These two are left out of the table because they act differently when data is missing,
        // as the next test shows.
        assertNull(NewsDetailJson.instance(c).getSingleCommentModle(answer(1, "失败", "{}")));
        assertNull(NewsDetailJson.instance(c).readJsonRecommendedAtlasListModles(answer(1, "失败", "[]")));
        // requestIsSuccess reads only the code, so an answer with no data key is enough.
        assertTrue(CommonJson.instance(c).requestIsSuccess(answer(0, "", null)));
        assertFalse(CommonJson.instance(c).requestIsSuccess(answer(1, "失败", null)));
        // getSigleStringValue reads the named key from the data object, and only when the code is
        // 0.
        assertEquals("娱乐", CommonJson.instance(c).getSigleStringValue(answer(0, "", "{\"name\":\"娱乐\"}"), "name"));
        assertNull(CommonJson.instance(c).getSigleStringValue(answer(1, "失败", "{\"name\":\"娱乐\"}"), "name"));
    }

    @Test
    public void missingDataIsNoResult() throws Exception {
        for (Case each : cases()) {
            // Code 0 with no data key still counts as a failure for every parser in the table.
            assertNull(each.name, each.parse.of(answer(0, "", null)));
        }
        // Unlike the table's list parsers, which return a non-null result for "[]", this parser
        // treats an empty array as no result.
        assertNull("no comments is no list", NewsDetailJson.instance(c).getListModlesData(answer(0, "", "[]")));
        // getIntValue reports -1 when there is no data to read the key from.
        assertEquals(-1, CommonJson.instance(c).getIntValue(answer(0, "", null), "collectionStatus"));
        // the gallery's end page then shows no recommendations
        assertTrue(NewsDetailJson.instance(c).readJsonRecommendedAtlasListModles(answer(0, "", null)).isEmpty());
        // This parser throws a JSONException when data is missing instead of returning null.
        try {
            NewsDetailJson.instance(c).getSingleCommentModle(answer(0, "", null));
            fail("its callers catch the failure");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void nullOrNonJsonBodyIsNoResult() throws Exception {
        for (Case each : cases()) {
            assertNull(each.name, each.parse.of(null));
            assertNull(each.name, each.parse.of("<html>502 Bad Gateway</html>"));
        }
        // getCode reports -1 for a body it cannot parse instead of throwing.
        assertEquals(-1, CommonJson.instance(c).getCode("<html>502 Bad Gateway</html>"));
        assertFalse(CommonJson.instance(c).requestIsSuccess(null));
    }

    @Test
    public void serverMessageIsShownWhereTheScreenAsksForIt() {
        // A non-zero code makes this parser show the server's message in the app's custom toast.
        assertNull(NewsDetailJson.instance(c).parseJSONToDetail(answer(404, "新闻不存在", null)));
        assertEquals("新闻不存在", customToast());

        // Cleared so the following null check only sees toasts shown by getCode.
        ShadowToast.reset();
        // The one-argument getCode returns the code without showing anything, while passing true
        // shows the message as a plain text toast.
        assertEquals(999, CommonJson.instance(c).getCode(answer(999, "token失效", null)));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(999, CommonJson.instance(c).getCode(answer(999, "token失效", null), true));
        assertEquals("token失效", ShadowToast.getTextOfLatestToast());

        // getResultMessageField returns the message whatever the code is.
        assertEquals("反馈太频繁", CommonJson.instance(c).getResultMessageField(answer(1, "反馈太频繁", null)));
    }
}
