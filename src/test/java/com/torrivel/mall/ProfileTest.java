/*
 * Drives the profile screen end to end under Robolectric against the shared stub server. Each test
 * signs in a fresh user, opens the main screen and taps the menu's fourth entry to reach
 * UserInfoActivity. Each screen it launches is then taken from the next started intent on the
 * parent's shadow and built from that intent. Results travel back by hand in a fixed order:
 * launch, act in the child, read the child's result intent, deliver it to the parent with
 * receiveResult. Edits are checked on the screens and also in the user that a fresh server login
 * returns, while FakeMedia serves the static sPath as the media store.
 */
package com.torrivel.mall;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrivel.base.crop.ClipImageActivity;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and the avatar, from the menu's 个人信息 entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test so each one sees the stub server and clicks that are not held back by
     * a debounce left over from an earlier test.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void profileEditsReachTheServerAndTheMenuHeader() throws Exception {
        // signIn registers a phone no user has yet and waits until the app holds that user, so the
        // profile shows a new user's values.
        String phone = TestSupport.signIn();
        MainActivity main = open(MainActivity.class, null);
        UserInfoActivity info = openProfile(main);
        // Before any edit, a newly registered user shows 男 and an unfilled area.
        assertEquals("男", text(info, R.id.sexText));
        assertEquals("未填写", text(info, R.id.areaText));

        // Each editor is reached through start(), which also checks that the started intent names
        // that class. Saving with the action-bar item goes to the server, so the profile line is
        // polled until it shows the new value.
        info.findViewById(R.id.goto_sign).performClick();
        SignActivity sign = start(info, SignActivity.class);
        ((EditText) sign.findViewById(R.id.sign_edit)).setText("一壶清茶");
        shadowOf(sign).clickMenuItem(R.id.action_btn);
        TestSupport.waitUntil("sign", () -> "一壶清茶".equals(text(info, R.id.signText)));

        info.findViewById(R.id.goto_nickname).performClick();
        NicknameActivity nickname = start(info, NicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.nickname_edit)).setText("茶客");
        shadowOf(nickname).clickMenuItem(R.id.action_btn);
        TestSupport.waitUntil("nickname", () -> "茶客".equals(text(info, R.id.nicknameText)));
        // The nickname also reaches the main screen's menu header, which was never reopened.
        assertEquals("茶客", text(main, R.id.nickname_text));

        info.findViewById(R.id.goto_sex).performClick();
        GenderActivity gender = start(info, GenderActivity.class);
        gender.findViewById(R.id.female_btn).performClick();
        TestSupport.waitUntil("gender", () -> "女".equals(text(info, R.id.sexText)));
        // The gender icons in the main header follow the change: the woman icon is shown and the
        // man icon is removed from layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gender_woman).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gender_man).getVisibility());
        // Idling the main looper for a second lets the three editors finish, which the next line
        // checks on all of them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sign.isFinishing() && nickname.isFinishing() && gender.isFinishing());

        info.findViewById(R.id.goto_area).performClick();
        // The area picker is started for a result, and pick.intent serves both to build the picker
        // and as the request that receiveResult matches.
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        AreaSelectorActivity selector = open(AreaSelectorActivity.class, pick.intent);
        TestSupport.pickArea(selector, "湖南省", "长沙市", "岳麓区");
        // The picker returns the three levels joined by #, while the profile shows them run
        // together without it.
        assertEquals("湖南省#长沙市#岳麓区", shadowOf(selector).getResultIntent().getStringExtra(Constants.Keys.DATA));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        TestSupport.waitUntil("area", () -> "湖南省长沙市岳麓区".equals(text(info, R.id.areaText)));

        // Logging in again returns the server's stored user, so this check covers what was saved
        // rather than what the screens display.
        UserModel held = serverUser(phone);
        assertEquals(Arrays.asList("一壶清茶", "茶客", "女", "湖南省", "长沙市", "岳麓区"),
                Arrays.asList(held.sign, held.nickname, held.gender, held.state, held.city, held.region));
    }

    @Test
    public void albumPickIsClippedAndItsUploadStopsInEncrypter() throws Exception {
        String phone = TestSupport.signIn();
        // FakeMedia serves this 400x300 JPEG as the single photo. The provider is registered under
        // the MediaStore authority so the album screens query it.
        FakeMedia.sPath = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tea.jpg"));
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        UserInfoActivity info = openProfile(open(MainActivity.class, null));

        info.findViewById(R.id.change_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View choices = popup.getContentView();
        // The popup's shown texts, in layout order, are the camera, album and cancel choices.
        assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), TestSupport.visibleTexts(choices));
        choices.findViewById(R.id.album_btn).performClick();
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();

        AlbumListActivity albums = open(AlbumListActivity.class, album.intent);
        // Answers the permission request the album screen makes when it opens.
        allowPermissions(albums);
        AbsListView list = albums.findViewById(R.id.album_list);
        // populateItems makes the ListView create its rows so that row 0 can be read. It shows one
        // album, 相机, holding one photo, because FakeMedia returns a single row.
        shadowOf((ListView) list).populateItems();
        assertEquals(Arrays.asList("相机", "1张"), TestSupport.visibleTexts(list.getChildAt(0)));
        // Picking the album starts the photo grid for a result. Tapping its first photo gives a
        // result that goes back to the album list, whose own result then goes to the profile, in
        // that order.
        list.performItemClick(null, 0, 0);
        IntentForResult detail = shadowOf(albums).getNextStartedActivityForResult();
        Activity photos = open(AlbumDetailActivity.class, detail.intent);
        ((AbsListView) photos.findViewById(com.torrivel.base.R.id.album_grid)).performItemClick(null, 0, 0);
        shadowOf(albums).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());

        // With the photo delivered, the profile starts the clipper on it.
        IntentForResult clip = shadowOf(info).getNextStartedActivityForResult();
        ClipImageActivity clipper = open(ClipImageActivity.class, clip.intent);
        clipper.findViewById(com.torrivel.base.R.id.clip_ok).performClick();
        Intent clipped = shadowOf(clipper).getResultIntent();
        // The clipper returns the clipped file's path under data. Equal width and height show that
        // the 400x300 source was cut to a square.
        Bitmap square = BitmapFactory.decodeFile(clipped.getStringExtra("data"));
        assertEquals(square.getWidth(), square.getHeight());

        // Without the tgsdk library the upload can't encrypt its act: nothing reaches the server.
        Throwable stop = null;
        // The test expects the error to be thrown out of receiveResult itself, so it is caught
        // here.
        try {
            shadowOf(info).receiveResult(clip.intent, Activity.RESULT_OK, clipped);
        } catch (Throwable t) {
            stop = t;
        }
        // String.valueOf puts what was thrown, or null, in the failure message. The empty logo on
        // the server confirms the avatar was never stored.
        assertTrue(String.valueOf(stop), stop instanceof LinkageError);
        assertEquals("", serverUser(phone).logo);
    }

    @Test
    public void cameraAsksForItsPermissionAndItsShotIsClipped() throws Exception {
        // The phone is not needed here; only a signed-in user is.
        TestSupport.signIn();
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        UserInfoActivity info = openProfile(open(MainActivity.class, null));
        info.findViewById(R.id.change_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.camera_btn).performClick();
        // The first tap only requests CAMERA and starts no capture.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions));
        allowPermissions(info);
        // After the grant, the avatar popup is opened again and the earlier popup's content view
        // is tapped a second time. This time the capture intent is started.
        info.findViewById(R.id.change_avatar).performClick();
        popup.getContentView().findViewById(R.id.camera_btn).performClick();
        IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes its shot where it was asked to.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        // A null result intent is delivered because the shot already sits at the output path.
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);

        IntentForResult clip = shadowOf(info).getNextStartedActivityForResult();
        ClipImageActivity clipper = open(ClipImageActivity.class, clip.intent);
        // The clipper staying open shows that it accepted the camera file.
        assertTrue(!clipper.isFinishing());
    }

    /**
     * Opens the side menu and idles so its list is shown, then taps the fourth row. It returns the
     * activity that the tap started, after checking that it is UserInfoActivity.
     */
    private static UserInfoActivity openProfile(MainActivity main) {
        main.findViewById(R.id.menu_btn).performClick();
        ShadowLooper.idleMainLooper();
        AbsListView entries = main.findViewById(R.id.menu_item_list);
        entries.performItemClick(null, 3, 3); // 个人信息
        return start(main, UserInfoActivity.class);
    }

    /** Answers the screen's last permission request as the system does when the user allows it. */
    private static void allowPermissions(Activity activity) throws Exception {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request also shows up as a started ACTION_REQUEST_PERMISSIONS activity. Taking it
        // off here keeps getNextStartedActivityForResult pointing at the screen's own launches.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        List<String> declared = Arrays.asList(activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Every entry starts at zero, which is PERMISSION_GRANTED, so only undeclared permissions
        // are changed. For example, a declared CAMERA request leaves results {0}.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Only a permission the manifest declares can be granted.
            if (declared.contains(request.requestedPermissions[i])) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // The callback gets the request code the screen itself used, so it matches its own
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A 400x300 JPEG in the app's files. */
    private static String jpeg(File file) throws Exception {
        // Creates the parent folder first, since a camera output path's folder may not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** The media store: one album, 相机, holding sPath. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. Tests set the value
         * before registering the provider.
         */
        static String sPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row. The DATA column holds sPath and every other requested
            // column holds 相机, which yields one album, 相机, with one image. A null projection is
            // not handled.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? sPath : "相机";
            }
            cursor.addRow(row);
            return cursor;
        }

        /** MediaStore.scanFile, which a pre-R target's file:// camera output goes through; the file's own URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations are no-ops that report nothing stored.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Takes the next plain started intent, not one started for a result.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible. A null intent
        // gives the default launch intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user as the server now holds it. */
    private static UserModel serverUser(String phone) throws Exception {
        // A new login with the shared password. The body's data is the user as the server stores
        // it, apart from the app's own copy.
        return ApiClient.getApis().login(new Payload.LoginPayload(phone, TestSupport.PASSWORD))
                .execute().body().data;
    }
}
