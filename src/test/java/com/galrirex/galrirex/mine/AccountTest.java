/*
 * Drives the account-info screen under Robolectric and checks the results on the test server. A
 * preset nickname and gender appear on the screen, and an edit is saved. A nickname saved with no
 * gender leaves the gender empty. An avatar from the gallery, and then one from the camera, each
 * replace the avatar the server returns. openAccountInfo reaches the screen through the main
 * activity's tab, saveNickname saves through the screen and reads the user back from the server,
 * and image and avatar make and fetch PNG bytes to compare; MediaScanner is registered under the
 * media store authority only in the camera half of the avatar test.
 */
package com.galrirex.galrirex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.brarero.broodon.MainFragment;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.activity.AccountInfoActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class AccountTest extends AppTest {

    /**
     * Opens the main screen and switches to the tab whose fragment sits at index 3. It waits until
     * that fragment has a view and the user block is visible, then launches AccountInfoActivity
     * from the intent that the account row's click started.
     */
    private static AccountInfoActivity openAccountInfo() {
        BaseMainActivity main = launch(BaseMainActivity.class);
        click(main, R.id.rb_task);
        await(() -> MainFragment.getInstance().fragments.get(3).getView() != null && visible(main, R.id.userInfo_layout));
        click(main, R.id.accountInfo_layout);
        return launch(AccountInfoActivity.class, nextStarted());
    }

    /** Saves the nickname on the screen, and returns the user as the server then holds it. */
    private static JsonObject saveNickname(AccountInfoActivity account, String session, String nickname) {
        type(account, R.id.nickName_editText, nickname);
        click(account, R.id.layout_title_right);
        // Waits for the success toast before reading back, so the server call sees the saved
        // values instead of running ahead of the save.
        awaitToast("保存成功");
        return server.call("ych.user.get", params("session_id", session)).getAsJsonObject("response");
    }

    /** A small picture of one colour, as PNG bytes. */
    private static byte[] image(int color) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 ARGB bitmap filled with one colour; red and blue give different PNG bytes, which
        // lets the avatar test tell the two uploads apart.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The avatar that the server hands out for the logged-in user. */
    private static byte[] avatar() {
        // Reads the whole avatar response for the current login's user id; any failure is rethrown
        // as an AssertionError, which fails the test.
        try (InputStream in = new URL("http://api.example:8080/service/?api=ych.user.hp&user_id="
                + UserUtil.getLoginResult(app()).getUser_id()).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's media store, which scans the file that the camera is asked to write. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers any call by wrapping the given path as a file URI under EXTRA_STREAM; every
            // other operation does nothing and returns null or 0.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg))); // arg: the file's path
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void nicknameAndGenderAreSaved() {
        String session = loggedInUser();
        // Sets nickname and gender on the server before the screen opens, so the screen must show
        // them as loaded values.
        server.call("ych.user.modifyUser", params("session_id", session, "nickname", "小明", "gender", "m"));
        AccountInfoActivity account = openAccountInfo();
        ImageView avatar = (ImageView) account.findViewById(R.id.ph_imageView);
        // The avatar loads asynchronously, so the test waits until a BitmapDrawable with a bitmap
        // is set. It then lays out the view and drains the main looper, so the assertion sees the
        // settled drawable.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
        avatar.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
        assertEquals("小明", text(account, R.id.nickName_editText));
        // Gender "m" is shown as "男"; choosing "女" below is saved as "f".
        assertEquals("男", text(account, R.id.sex_textView));
        // Opens the gender chooser directly, then waits until its "女" option is on screen before
        // clicking it.
        account.sexLayoutClick(null);
        await(() -> hasText(account, "女"));
        clickText(account, "女");
        JsonObject user = saveNickname(account, session, "小红");
        assertEquals("小红", user.get("nickname").getAsString());
        assertEquals("f", user.get("gender").getAsString());
    }

    @Test
    public void aNicknameSavedWithoutAGenderLeavesTheGenderUnset() {
        String session = loggedInUser();
        AccountInfoActivity account = openAccountInfo();
        JsonObject user = saveNickname(account, session, "小红");
        assertEquals("小红", user.get("nickname").getAsString());
        // A user whose gender was never set comes back from the server with an empty string.
        assertEquals("", user.get("gender").getAsString());
    }

    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsUploadedForTheUser() throws Exception {
        loggedInUser();
        // The server's avatar before any upload, used at the end to show that the camera upload
        // changed it.
        byte[] before = avatar();
        AccountInfoActivity account = openAccountInfo();
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // Writes a red PNG into external storage for the gallery result to point at.
        Files.write(picture.toPath(), image(Color.RED));
        account.headLayoutClick(null);
        await(() -> hasText(account, "从相册选择"));
        clickText(account, "从相册选择");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picked = Files.readAllBytes(picture.toPath());
        // Hands back a gallery result whose data is the file URI; the upload is asynchronous, so
        // the test waits until the server's avatar equals the picked bytes exactly.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> Arrays.equals(picked, avatar()));

        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity that handles ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent has somewhere to go.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cameraApp, camera);
        account.headLayoutClick(null);
        await(() -> hasText(account, "拍照"));
        clickText(account, "拍照");
        // External storage is not mounted yet, so the camera choice is refused with this toast.
        assertEquals("内存卡不存在", toast());
        // Mounting storage and registering MediaScanner under the media store authority lets the
        // second camera attempt start the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        account.headLayoutClick(null);
        await(() -> hasText(account, "拍照"));
        clickText(account, "拍照");
        Intent capture = nextStarted();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), image(Color.BLUE)); // the camera app writes the photo
        // The camera result carries no data intent; the photo is found at the EXTRA_OUTPUT path
        // written above.
        shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);
        // The blue photo must differ from both the red gallery upload and the original avatar.
        await(() -> !Arrays.equals(picked, avatar()) && !Arrays.equals(before, avatar()));
    }
}
