/*
 * Tests the account page of a user signed in with the QQ button before each test. The nickname
 * test passes the intent UserInfoActivity started into a separately built UpdateNameAct. It then
 * feeds that activity's result intent back through receiveResult. The avatar test answers the pick
 * and crop intents the same way, returning a generated gallery picture. It then checks that the
 * account store, the backend and shared preferences agree on the uploaded avatar URL.
 */
package com.sd.yule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.TestSupport;
import com.sd.yule.common.manager.UserInfoManager;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.ui.activity.detail.UpdateNameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Account (UserInfoActivity): the nickname row opens UpdateNameAct, which refuses a 1-character name
 * and saves a good one on the backend, shown back on the account page; the avatar is picked, cropped,
 * uploaded and set on the backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    private final Context app = AccountSupport.app();
    private UserInfoActivity info;

    @Before
    public void signedIn() throws Exception {
        // A fresh app state and a QQ login come first, so that UserInfoActivity opens with a
        // signed-in account.
        AccountSupport.newApp();
        AccountSupport.login(R.id.qq_login_btn);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void changeNickname() throws Exception {
        ListView rows = (ListView) info.findViewById(R.id.userinfo_list);
        // Row 0 of the list is the nickname row; its click starts UpdateNameAct carrying the
        // current name.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals("娱乐汇用户", edit.getStringExtra("name"));
        final UpdateNameAct rename = Robolectric.buildActivity(UpdateNameAct.class, edit).setup().get();
        EditText field = (EditText) rename.findViewById(R.id.et_act_update_name_newname);
        assertEquals("娱乐汇用户", field.getText().toString());

        // One character is below the allowed 2 to 16, so the save is refused with a toast and the
        // activity stays open.
        field.setText("张");
        rename.findViewById(R.id.title_right_tv).performClick();
        assertEquals("昵称长度必须为2-16个字符", AccountSupport.toast());
        assertTrue(!rename.isFinishing());

        // A name mixing Latin letters, a space, &, # and + with Chinese characters is accepted and
        // must come back unchanged from the backend.
        field.setText("Tom&Jerry 新的#1+");
        rename.findViewById(R.id.title_right_tv).performClick();
        assertTrue(TestSupport.waitFor(() -> rename.isFinishing(), 10000));
        assertEquals("修改昵称成功!", AccountSupport.toast());
        assertEquals("Tom&Jerry 新的#1+", AccountSupport.serverUser(AccountSupport.token()).getString("nickName"));

        // Delivers UpdateNameAct's result to the account page as if it had returned. The 100 ms
        // wait lets the row refresh before it is read.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        TestSupport.waitFor(() -> false, 100);
        TextView value = (TextView) rows.getChildAt(0).findViewById(R.id.right_textview);
        assertEquals("Tom&Jerry 新的#1+", value.getText().toString());
        assertEquals("Tom&Jerry 新的#1+", UserInfoManager.with(app).getUserName());
    }

    @Test
    public void changeAvatar() throws Exception {
        info.findViewById(R.id.act_userinfo_header_layout).performClick();
        // The second dialog item leads to the gallery pick intent checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output file already has content when the crop intent is started, and the crop
        // result is returned with no data. So the page has to read the avatar from this output
        // file.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(cropped.getPath()).length() > 0);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(TestSupport.waitFor(() -> "更换头像成功!".equals(AccountSupport.toast()), 10000));
        String avatar = UserInfoManager.with(app).getUserAvatarUrl();
        // The avatar URL held by the account store must point into the upload area. The same URL
        // must be on the backend user and in the ACCOUNT_AVATAR preference.
        assertTrue(avatar, avatar.startsWith("http://media-api.example/static/upload/"));
        assertEquals(avatar, AccountSupport.serverUser(AccountSupport.token()).getString("headImgUrl"));
        assertEquals(avatar, SPUtils.get(app, "ACCOUNT_AVATAR", ""));
        InputStream uploaded = new URL(avatar).openStream();
        // The first two bytes 0xFF 0xD8 are the JPEG start marker, so the uploaded file is JPEG
        // although the gallery picture was PNG.
        assertEquals(0xFF, uploaded.read());
        assertEquals(0xD8, uploaded.read());
        uploaded.close();
    }

    /** A picture in the gallery: 300x300, one colour. */
    private File picture() throws Exception {
        // A plain 300x300 bitmap saved as PNG in the files directory stands for the picked gallery
        // image.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(0x3F, 0x51, 0xB5));
        File file = new File(app.getFilesDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
