package com.sd.yule;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.main.MyApplication;
import com.sd.yule.support.db.DBHelper;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.support.db.NewsListDataDao;
import com.sd.yule.support.db.NewsReadDataDao;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.fragment.main.FirstRootFrg;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

/**
 * Sign-in, the backend's view of the user and the toasts, for the tests of the me area.
 */
public final class AccountSupport {

    private static final String API = "https://backend.example/entertainmentremit/app/v1.1.0/";

    private AccountSupport() {
    }

    /**
     * Each Robolectric test starts a new app: LoginHelper, a singleton that keeps the platforms of the
     * first sign-in, is forgotten. The backend keeps its users from run to run, so each test signs in
     * users of its own: the share SDK's account settings with new openids.
     */
    public static void newApp() throws Exception {
        Field instance = LoginHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);

        Properties account = new Properties();
        Reader in = new InputStreamReader(new FileInputStream("stubs/share-account.properties"), "UTF-8");
        account.load(in);
        in.close();
        String id = UUID.randomUUID().toString();
        account.setProperty("openid", "test-qq-" + id);
        account.setProperty("Wechat.openid", "test-wechat-" + id);
        File file = File.createTempFile("share-account", ".properties");
        file.deleteOnExit();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        account.store(out, null);
        out.close();
        System.setProperty("sharesdk.account", file.getPath());
    }

    /**
     * A new app on a device of its own: besides newApp, the singletons that keep the first app of the JVM are
     * forgotten (PushAgent's registration id, DBHelper's database and MyApplication's DAOs), and the news tab
     * starts on its first channel.
     */
    public static void newDevice() throws Exception {
        newApp();
        FirstRootFrg.curPosition = 0;
        Field push = PushAgent.class.getDeclaredField("instance");
        push.setAccessible(true);
        push.set(null, null);
        Field helper = DBHelper.class.getDeclaredField("mDBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        DBHelper db = DBHelper.getInstance(app());
        Object[][] daos = {{"mNewsListData", new NewsListDataDao(db)}, {"mNewsReadData", new NewsReadDataDao(db)},
                {"mNewsFavoriteData", new NewsFavoriteDao(db)}};
        for (Object[] dao : daos) {
            Field field = MyApplication.class.getDeclaredField((String) dao[0]);
            field.setAccessible(true);
            field.set(null, dao[1]);
        }
    }

    /**
     * Signs in as the user does: LoginDialogActivity, then the QQ or WeChat button.
     */
    public static LoginDialogActivity login(int buttonId) throws Exception {
        final LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        login.findViewById(buttonId).performClick();
        assertTrue("signed in", TestSupport.waitFor(() -> SPUtils.isLogin(login) && login.isFinishing(), 10000));
        return login;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The token the signed-in platform holds. */
    public static String token() {
        return LoginHelper.getInstance().getPlatform(app()).getDb().getToken();
    }

    /** A GET on the backend, its whole answer. */
    public static JSONObject server(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8"));
    }

    /** The backend's record of the user of a token. */
    public static JSONObject serverUser(String token) throws Exception {
        return server("user/getuser/" + token).getJSONObject("data");
    }

    /** The text of the latest toast, plain or the app's custom one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            for (int id : new int[]{R.id.tv_ui_toast_txt_msg, R.id.id_tips_custom_toast_msg}) {
                View text = view.findViewById(id);
                if (text instanceof TextView) {
                    return ((TextView) text).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap that ToolForGe.isFastDoubleClick lets through (it drops taps within 500 ms of the last). */
    public static void slowTap(View view) throws InterruptedException {
        Thread.sleep(550);
        view.performClick();
    }
}
