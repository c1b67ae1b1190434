/*
 * Drives NetLetter requests through MBrowserTaskManager to a LetterServer on the port from
 * R.integer.ServerPort. It also checks the query and form strings NetLetter builds and how
 * BaseModel and its subclasses parse JSON replies. The test class is itself the OnBrowserListener.
 * The success callback stores the delivered model, and the fail callback stores the error type and
 * message. download resets these fields before each request and returns the model afterwards. A
 * new server is started before each test and stopped after it, so letters added in one test are
 * not seen by another.
 */
package com.academy.coupling.core.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.http.AndroidHttpClient;

import com.academy.coupling.R;
import com.academy.coupling.core.network.model.BaseModel;
import com.academy.coupling.core.network.model.VoLetterItem;
import com.academy.coupling.core.network.model.VoLetterList;
import com.academy.coupling.stub.LetterServer;
import com.academy.coupling.views.loveletter.NetLetter;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetLetter and MBrowserTaskManager against the server stand-in; request building; reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTaskTest implements OnBrowserListener<BaseModel> {

    /**
     * Robolectric's application, which supplies the port, the server URL and the context each
     * NetLetter is built with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LetterServer server;
    /**
     * Results reported by the callbacks; model stays null and error stays 0 when the matching
     * callback never ran, which is why download resets them first.
     */
    private BaseModel model;
    private int error;
    private String message;

    @Before
    public void startServer() throws Exception {
        server = new LetterServer(app.getResources().getInteger(R.integer.ServerPort));
    }

    @After
    public void stopServer() {
        // Frees the port before the next test starts another server on it.
        server.stop();
    }

    /**
     * Keeps only the model for download to return; requestId, params and tag are not checked by
     * these tests.
     */
    public void onDownloadSuccess(BaseModel result, int requestId, HashMap<String, String> params, Object tag) {
        model = result;
    }

    /**
     * Records the failure so tests can assert its code and text; model keeps the null that
     * download set.
     */
    public void onDownloadFail(int errType, String msg, int requestId, HashMap<String, String> params, Object tag) {
        error = errType;
        message = msg;
    }

    /**
     * Dialog callbacks do nothing, since the tests assert only on results.
     */
    public void onLoadingDialog(int requestId, Object tag) { }

    public void onLoadingDialogClose(int requestId, Object tag) { }

    /**
     * Pairs alternate arguments into a map, so ("a","1","b","2") gives {a=1, b=2}. An odd count
     * makes keyValues[i + 1] throw ArrayIndexOutOfBoundsException, and a repeated key keeps its
     * last value.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * Builds a NetLetter of the given request type, with this test as its listener and the
     * key-value pairs as its parameters.
     */
    private NetLetter task(int type, String... keyValues) {
        NetLetter task = new NetLetter(app, type, this, false);
        task.setParams(params(keyValues));
        return task;
    }

    /** Runs the request through the manager as the screens do; returns the model it delivered. */
    private BaseModel download(int type, String... keyValues) throws Exception {
        // Clears results from any earlier request so this one's outcome is read alone.
        model = null;
        error = 0;
        NetLetter task = task(type, keyValues);
        MBrowserTaskManager.startDownload(task);
        // Waits up to 30 seconds for the background work; running out of time throws
        // TimeoutException and fails the test.
        task.get(30, TimeUnit.SECONDS);
        // Runs what the task queued on the main looper, so the listener callbacks have happened
        // before model is read.
        shadowOf(getMainLooper()).idle();
        // The manager's set must be empty again after each request, whether it succeeded or
        // failed.
        assertTrue(MBrowserTaskManager.mSet.isEmpty());
        return model;
    }

    /**
     * Splits a query into its key=value pairs as a sorted set, so comparisons ignore the order in
     * which the parameters were emitted; a repeated identical pair counts once.
     */
    private static TreeSet<String> pairs(String query) {
        return new TreeSet<>(Arrays.asList(query.split("&")));
    }

    @Test
    public void letterRequestsReachTheStandInAndComeBackParsed() throws Exception {
        // Three letters in couple c1 by maker m1; the assertions below show they get seq 1, 2 and
        // 3 in order of adding.
        for (String c : new String[] {"first", "second", "third"}) server.add("c1", "m1", c, "1", "rabbit");

        // Asking for one letter at searchpos 1 returns the second letter, seq 2, while total_cnt
        // still counts all three.
        VoLetterList page = (VoLetterList) download(3001, "couple_key", "c1", "searchpos", "1", "searchmax", "1");
        assertEquals(3, page.total_cnt);
        assertEquals(1, page.list.size());
        VoLetterItem item = page.list.get(0);
        assertEquals(2, item.letter_seq);
        // add takes no maker name, and the expected maker_name is the key m1; read_yn is N for a
        // letter nobody has read.
        assertEquals("second m1 m1 1 rabbit N", item.contents + " " + item.maker_key + " " + item.maker_name + " "
                + item.letter_bg_no + " " + item.stamp_kind + " " + item.read_yn);
        // reg_dttm must equal the registration time the server kept for the second letter, index
        // 1.
        assertEquals(server.letters.get(1).regDttm, item.reg_dttm);

        // Type 3003 writes a fourth letter whose contents hold a newline and non-ASCII text;
        // status 0 is the success reply.
        assertEquals(0, download(3003, "user_key", "u1", "couple_key", "c1", "letter.contents", "넷째 줄\n끝",
                "letter.letter_bg_no", "2", "letter.stamp_kind", "tuttle").status);
        // Reading seq 4 back checks that the contents survived the trip both ways and that
        // maker_key is the writing user u1.
        VoLetterItem read = (VoLetterItem) download(3002, "user_key", "m1", "couple_key", "c1", "letter_seq", "4");
        assertEquals("넷째 줄\n끝 u1 2 tuttle", read.contents + " " + read.maker_key + " " + read.letter_bg_no + " "
                + read.stamp_kind);
    }

    @Test
    public void failuresReachTheListenerWithTheirCodes() throws Exception {
        // Seq 9 does not exist, so no model arrives and the server's error code and message reach
        // onDownloadFail.
        assertNull(download(3002, "couple_key", "c1", "letter_seq", "9"));
        assertEquals(LetterServer.ERROR, error);
        assertEquals("no letter 9", message);

        // For request type 3004 on letter 1 the listener must receive error type 1007.
        download(3004, "couple_key", "c1", "letter_seq", "1");
        assertEquals(1007, error);

        // With nothing listening on the port, the request fails on the client side and the
        // listener reports error type 1005.
        server.stop();
        download(3001, "couple_key", "c1");
        assertEquals(1005, error);
    }

    @Test
    public void getQueryDropsBlankValuesRepeatsArraysAndEncodes() {
        // The space-only value and the null value are dropped from the GET query. The space in u 1
        // becomes %20, and the non-ASCII text and &=+ are percent-encoded as UTF-8 bytes.
        NetLetter task = task(3002, "user_key", "u 1", "couple_key", " ", "letter_seq", "사랑&=+", "none", null);
        HashMap<String, String[]> arrays = new HashMap<>();
        // An array parameter repeats its key for each element, and the empty middle element is
        // dropped, giving id=3&id=7.
        arrays.put("id", new String[] {"3", "", "7"});
        task.setParamsArray(arrays);
        String url = task.setPreParams("u");
        assertTrue(url, url.startsWith("u?"));
        assertEquals(pairs("user_key=u%201&letter_seq=%EC%82%AC%EB%9E%91%26%3D%2B&id=3&id=7"),
                pairs(url.substring(2)));

        NetLetter blanks = task(3001, "couple_key", "");
        blanks.setParamsArray(arrays);
        // With the only scalar value blank, just the array pairs remain, in element order.
        assertEquals("u?id=3&id=7", blanks.setPreParams("u"));
        // With no parameters at all the base comes back with no ?.
        assertEquals("u", task(3001).setPreParams("u"));

        NetLetter get = task(3002, "user_key", "u1");
        // mClient is set before getMethod and closed afterwards; the URI is R.string.ServerURL
        // plus the path for type 3002 plus the query.
        get.mClient = AndroidHttpClient.newInstance("Android", app);
        assertEquals(app.getString(R.string.ServerURL) + "/loveletter/view/letter?user_key=u1",
                get.getMethod().getURI().toString());
        get.mClient.close();
    }

    @Test
    public void formBodyKeepsBlankValuesAndRepeatsArrays() throws Exception {
        // Unlike the query, the form body keeps an empty value as key=, and a space becomes + as
        // in form encoding.
        NetLetter task = task(3003, "letter.contents", "a b&c", "letter.title", "");
        HashMap<String, String[]> arrays = new HashMap<>();
        arrays.put("id", new String[] {"3", "7"});
        task.setParamsArray(arrays);
        HttpPost post = new HttpPost("http://127.0.0.1/");
        task.setPostParams(post);
        String body = EntityUtils.toString(post.getEntity());
        assertEquals(pairs("letter.contents=a+b%26c&letter.title=&id=3&id=7"), pairs(body));
        // Array pairs follow the scalar pairs in the body.
        assertTrue(body, body.endsWith("id=3&id=7"));
    }

    private static BaseModel parse(BaseModel model, String json) throws Exception {
        // Feeds the JSON to parsingData through a reader, as a reply stream would; the result is
        // the filled model, or null as shown for empty input.
        return model.parsingData(new BufferedReader(new StringReader(json)));
    }

    @Test
    public void modelsParseSuccessReplies() throws Exception {
        // One letter object, used below both as a list element and as a single info object;
        // reg_dttm is a millisecond number.
        String item = "{\"letter_seq\":5,\"maker_key\":\"k\",\"maker_name\":\"민수\",\"contents\":\"안녕\","
                + "\"letter_bg_no\":\"1\",\"stamp_kind\":\"rabbit\",\"read_yn\":\"Y\",\"reg_dttm\":1700000000000}";
        // A list reply carries status, total_cnt and a list array, each element becoming a
        // VoLetterItem.
        VoLetterList list = (VoLetterList) parse(new VoLetterList(), "{\"status\":0,\"total_cnt\":7,\"list\":[" + item + "]}");
        assertEquals(0, list.status);
        assertEquals(7, list.total_cnt);
        VoLetterItem got = list.list.get(0);
        assertEquals("5 k 민수 안녕 1 rabbit Y 1700000000000", got.letter_seq + " " + got.maker_key + " "
                + got.maker_name + " " + got.contents + " " + got.letter_bg_no + " " + got.stamp_kind + " "
                + got.read_yn + " " + got.reg_dttm);

        // A single letter comes wrapped in info, and VoLetterItem reads its fields from there
        // along with the top-level status.
        VoLetterItem one = (VoLetterItem) parse(new VoLetterItem(), "{\"status\":0,\"info\":" + item + "}");
        assertEquals(0, one.status);
        assertEquals("안녕", one.contents);
        assertEquals(5, one.letter_seq);
        // BaseModel on its own keeps status and the result string.
        assertEquals("ok", parse(new BaseModel(), "{\"status\":0,\"result\":\"ok\"}").result);
    }

    @Test
    public void modelsParseErrorAndBrokenReplies() throws Exception {
        // A nonzero status with a message parses the same way in all three models, with neither
        // list nor info present.
        String refused = "{\"status\":100,\"message\":\"letter.contents is missing\"}";
        for (BaseModel model : new BaseModel[] {new BaseModel(), new VoLetterList(), new VoLetterItem()}) {
            BaseModel got = parse(model, refused);
            assertEquals(100, got.status);
            assertEquals("letter.contents is missing", got.message);
        }
        // A refused list reply leaves list empty rather than null.
        assertTrue(((VoLetterList) parse(new VoLetterList(), refused)).list.isEmpty());
        // Empty input yields null rather than an exception.
        assertNull(parse(new VoLetterItem(), ""));
        // A missing status, a success with no info, and non-JSON text must each throw
        // JSONException.
        for (String broken : new String[] {"{\"message\":\"x\"}", "{\"status\":0}", "<html>"}) {
            try {
                parse(new VoLetterItem(), broken);
                fail(broken);
            } catch (JSONException expected) {
            }
        }
    }
}
