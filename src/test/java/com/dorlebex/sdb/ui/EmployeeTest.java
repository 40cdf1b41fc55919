/*
 * Drives the staff screens against the stub server while logged in as SHOP. It covers the list
 * that shows, opens and deletes staff, the editor that checks each field before adding or
 * updating, and the avatar screen that takes a camera or album picture through cropping. Each
 * screen is opened by taking the intent the previous screen started and building that activity
 * from it. Lists are read by laying them out and collecting one TextView per row.
 */
package com.dorlebex.sdb.ui;

import static com.dorlebex.sdb.TestSupport.SHOP;
import static com.dorlebex.sdb.TestSupport.assertStarted;
import static com.dorlebex.sdb.TestSupport.await;
import static com.dorlebex.sdb.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlebex.sdb.R;
import com.dorlebex.sdb.TestSupport;
import com.dorlebex.sdb.base.Constant;
import com.dorlebex.sdb.bean.AlbumItem;
import com.dorlebex.sdb.bean.UploadImageBean;
import com.dorlebex.sdb.widget.SlidingButtonView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {

    @Before
    public void setUp() throws Exception {
        // Logging in also resets EventBus through startServer, so screens from earlier tests do
        // not receive this test's events.
        TestSupport.login(SHOP);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the last started screen is not the expected one, then builds it with the
        // same intent the app created.
        assertStarted(type, intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(RecyclerView list, int id) {
        int width = list.getResources().getDisplayMetrics().widthPixels;
        // A RecyclerView creates its rows only on layout, so the list is measured and laid out at
        // screen width and 1600 px height; rows below that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static RecyclerView loadedList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows load from the server asynchronously, so the main looper is run until the adapter
        // has items.
        await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void fill(EditEmployeeInfoActivity editor, int row, String value) {
        editor.findViewById(row).performClick();
        EditInfoActivity info = open(EditInfoActivity.class, nextStarted());
        ((EditText) info.findViewById(R.id.edit)).setText(value);
        info.findViewById(R.id.postBtn).performClick();
        // Finishing shows that the edit screen accepted the value.
        assertTrue(info.isFinishing());
    }

    private static void save(EditEmployeeInfoActivity editor, String hint) {
        editor.findViewById(R.id.tvRight).performClick();
        // Each failed check shows a toast, so the latest toast tells which check stopped the save.
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffListShowsDeletesAndOpensTheEditor() {
        ActivityController<EmployeeManagementActivity> controller = Robolectric.buildActivity(EmployeeManagementActivity.class).setup();
        EmployeeManagementActivity activity = controller.get();
        RecyclerView list = loadedList(activity);
        List<String> works = texts(list, R.id.work);
        assertTrue(works.contains("送水工") && works.contains("员工"));

        // Clicking the row content, not the delete button, opens the editor in update mode with
        // that row's data.
        list.getChildAt(0).findViewById(R.id.layout_content).performClick();
        Intent edit = nextStarted();
        assertEquals(EditEmployeeInfoActivity.TYPE_UPDATE, edit.getIntExtra("type", -1));
        String name = texts(list, R.id.name).get(0);
        EditEmployeeInfoActivity editor = open(EditEmployeeInfoActivity.class, edit);
        assertEquals(name, ((TextView) editor.findViewById(R.id.name)).getText().toString());

        SlidingButtonView row = (SlidingButtonView) list.getChildAt(0);
        // scrollTo is clamped to the row's scroll range, and the release then snaps the row open
        // so the delete button can be clicked.
        row.scrollTo(1000, 0);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int count = list.getAdapter().getItemCount();
        int logged = TestSupport.serverLog().size();
        row.findViewById(R.id.tv_delete).performClick();
        // The row leaves the adapter at once, before the server confirms.
        assertEquals(count - 1, list.getAdapter().getItemCount());
        // Only log lines written after the click are searched, so an earlier delete cannot satisfy
        // the wait.
        await(() -> TestSupport.serverLog().subList(logged, TestSupport.serverLog().size()).toString().contains("/sdb/employee/del -> 1000"));
        // After a pause and resume, the list must still lack the deleted name and stay one row
        // shorter.
        controller.pause().resume();
        await(() -> !texts(list, R.id.name).contains(name));
        assertEquals(count - 1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tvRight).performClick();
        assertEquals(EditEmployeeInfoActivity.TYPE_ADD, nextStarted().getIntExtra("type", -1));
    }

    @Test
    public void editorChecksAddsAndUpdatesStaff() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditEmployeeInfoActivity.class).putExtra("type", EditEmployeeInfoActivity.TYPE_ADD);
        EditEmployeeInfoActivity editor = open(EditEmployeeInfoActivity.class, add);
        // Checks run on the avatar first, then the name, then the password; each step below
        // satisfies one check, and the next toast names the following one.
        save(editor, "请选择员工头像!");
        // Posting an upload result that carries a path satisfies the avatar check.
        EventBus.getDefault().post(new UploadImageBean("https://java.app-host.example/upload/img9.jpg", 9));
        save(editor, "请输入员工姓名!");
        fill(editor, R.id.llName, "王小五");

        editor.findViewById(R.id.llPhone).performClick();
        EditInfoActivity phone = open(EditInfoActivity.class, nextStarted());
        EditText edit = phone.findViewById(R.id.edit);
        phone.findViewById(R.id.postBtn).performClick();
        assertEquals("请输入信息!", ShadowToast.getTextOfLatestToast());
        edit.setText("1360013600099");
        // The phone field keeps at most 11 characters, so the 13-digit input is cut to its first
        // 11.
        assertEquals("13600136000", edit.getText().toString());
        edit.setText("12345");
        phone.findViewById(R.id.postBtn).performClick();
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        edit.setText("13600136000");
        phone.findViewById(R.id.postBtn).performClick();
        // A valid phone number is also shown as the login name until llUserName sets its own.
        assertEquals("13600136000", ((TextView) editor.findViewById(R.id.userName)).getText().toString());
        fill(editor, R.id.llUserName, "wang5");
        assertEquals("wang5", ((TextView) editor.findViewById(R.id.userName)).getText().toString());

        save(editor, "请输入员工登录密码!");
        fill(editor, R.id.llUserPassword, "123456");
        editor.findViewById(R.id.llWork).performClick();
        WorkActivity work = open(WorkActivity.class, nextStarted());
        work.findViewById(R.id.llEmployee).performClick();
        // Picking the employee role and posting shows 员工 as the work title in the editor.
        work.findViewById(R.id.postBtn).performClick();
        assertEquals("员工", ((TextView) editor.findViewById(R.id.work)).getText().toString());
        editor.findViewById(R.id.tvRight).performClick();
        // The wait runs the main looper until the editor closes after the save.
        await(editor::isFinishing);

        EmployeeManagementActivity listScreen = Robolectric.buildActivity(EmployeeManagementActivity.class).setup().get();
        RecyclerView list = loadedList(listScreen);
        // A fresh list screen loads from the server, so finding the new name there shows the add
        // was stored.
        int row = texts(list, R.id.name).indexOf("王小五");
        assertEquals("员工", texts(list, R.id.work).get(row));
        list.getChildAt(row).findViewById(R.id.layout_content).performClick();
        EditEmployeeInfoActivity update = open(EditEmployeeInfoActivity.class, nextStarted());
        fill(update, R.id.llName, "王大五");
        update.findViewById(R.id.tvRight).performClick();
        await(update::isFinishing);
        RecyclerView again = loadedList(Robolectric.buildActivity(EmployeeManagementActivity.class).setup().get());
        // Reloading until the new name appears shows that the update reached the server.
        await(() -> texts(again, R.id.name).contains("王大五"));
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedAndUploadedForTheEditor() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditEmployeeInfoActivity.class).putExtra("type", EditEmployeeInfoActivity.TYPE_ADD);
        EditEmployeeInfoActivity editor = open(EditEmployeeInfoActivity.class, add);
        editor.findViewById(R.id.llAvatar).performClick();
        Intent opened = nextStarted();
        // With no avatar chosen yet, the path extra is the text null rather than a missing extra.
        assertEquals("null", opened.getStringExtra("imagePath"));
        SelectAvatarActivity avatar = open(SelectAvatarActivity.class, opened);
        ShadowActivity shadow = shadowOf(avatar);
        avatar.findViewById(R.id.selectCameraBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write its photo into the image cache directory.
        assertEquals(new File(Constant.CACHE_DIR_IMAGE), new File(output.getPath()).getParentFile());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // After a successful capture, the screen starts another request whose data is the photo's
        // address.
        assertEquals(output, shadow.getNextStartedActivityForResult().intent.getData());

        // A 40 by 40 JPEG is written to the public DCIM folder so the album screen has a picture
        // to list at position 0.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shop.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        avatar.findViewById(R.id.selectCameraBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent album = shadow.getNextStartedActivityForResult().intent;
        SelectImageActivity select = open(SelectImageActivity.class, album);
        ((GridView) select.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        select.findViewById(R.id.tvRight).performClick();
        // The album screen returns the chosen pictures as a serializable list under images.
        List<AlbumItem> images = (List<AlbumItem>) shadowOf(select).getResultIntent().getSerializableExtra("images");
        assertEquals(picture.getPath(), images.get(0).getFilePath());

        shadow.receiveResult(album, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The address of the chosen file is passed on to be cropped.
        assertEquals(Uri.fromFile(picture), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // A crop result that carries a bitmap in data makes the avatar screen finish, and the
        // editor then passes its avatar check.
        await(avatar::isFinishing);
        save(editor, "请输入员工姓名!");

        // A failed upload posts an empty path.
        EventBus.getDefault().post(new UploadImageBean("", 0));
        save(editor, "请选择员工头像!");
    }
}
