/*
 * Tests the main screen's 我的 tab: changing the avatar from the camera or the gallery through
 * cropping to upload, how an upload answered with an HTML page ends, and the rows that open the
 * password and personal-data screens and log out. Picture, crop and avatar checks reuse
 * PersonalDataActivityTest's helpers, and mine() builds a fresh main screen switched to tab index
 * 3.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.galmeto.tongyou.my.PersonalDataActivity;
import com.galmeto.tongyou.my.PersonalDataActivityTest;

import db.DB;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FragmentPage4Test extends BackendTest {
	/** The app's main screen on its 我的 tab. */
	private static MainTabActivity mine() {
		// setupActivity runs the screen through resume, so the tab click acts on a live screen.
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		return main;
	}

	@Test
	public void avatarFromTheCameraIsUploadedAndLoadsFromPicPathLater() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The returned backend id is used later to read the picPath the backend stored.
		String id = newUser("13800000031", "pw", "周七");
		logIn(app, "13800000031", "pw");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity main = mine();
		assertEquals("周七", text(main, R.id.tv_name));
		assertEquals("13800000031", text(main, R.id.tv_phone));

		main.findViewById(R.id.iv_uploadpic).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);// 拍照
		// The camera request carries an output Uri, and the test writes a 90 x 120 picture there
		// itself.
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = PersonalDataActivityTest.picture(new File(output.getPath()), 90, 120);
		// The camera result has no data, so the app has to find the picture in the output file and
		// pass that file as the crop's data.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		Intent cropped = PersonalDataActivityTest.crop(crop);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		await(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The shown avatar is checked against the cropped result and the source picture.
		PersonalDataActivityTest.assertAvatar((ImageView) main.findViewById(R.id.iv_uploadpic), cropped, shot, 90);
		String picPath = backend.users.get(id).getString("picPath");
		// The picPath the backend stored must match the one saved in the "TY" preferences.
		assertEquals(picPath, app.getSharedPreferences("TY", 0).getString("picPath", ""));

		// Later, without the round copy kept in ico.png, the tab loads the avatar from picPath.
		new File(app.getFilesDir(), "ico.png").delete();
		ImageView later = (ImageView) mine().findViewById(R.id.iv_uploadpic);
		// The uploaded 90 x 90 crop, cut round; the placeholder is 64 x 64.
		await(() -> ((BitmapDrawable) later.getDrawable()).getBitmap().getHeight() == 90);
		// The width is checked too, so a bitmap that is 90 high but not square also fails.
		assertEquals(90, ((BitmapDrawable) later.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anUploadAnsweredWithAnErrorPageEndsTheProgressAndSaysSo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		newUser("13800000033", "pw", "郑九");
		logIn(app, "13800000033", "pw");
		// The upload is answered with HTML; the app must close the uploading dialog and show the
		// failure toast.
		backend.on("WebUser!upload", request -> "<html>error</html>");
		MainTabActivity main = mine();
		main.findViewById(R.id.iv_uploadpic).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 相册
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The gallery result carries a file Uri to an 80 x 80 picture written by the test.
		File chosen = PersonalDataActivityTest.picture(new File(app.getCacheDir(), "chosen.png"), 80, 80);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, PersonalDataActivityTest.crop(crop));
		// The progress dialog is taken right after the crop result, before the answer arrives.
		Dialog uploading = ShadowDialog.getLatestDialog();
		await(() -> "上传失败，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(uploading.isShowing());
	}

	@Test
	public void rowsOpenTheirScreensAndLogOutClearsTheAccount() {
		Context app = RuntimeEnvironment.getApplication();
		newUser("13800000032", "pw", "吴八");
		logIn(app, "13800000032", "pw");
		// Opening and closing the database creates new.db, so its deletion on log-out can be
		// checked.
		new DB(app).getWritableDatabase().close();
		// Push is resumed first, so isPushStopped shows that log-out stopped it.
		JPushInterface.resumePush(app);
		MainTabActivity main = mine();
		main.findViewById(R.id.changecode).performClick();
		assertEquals(ForgetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.personaldata).performClick();
		assertEquals(PersonalDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.wode_btn_tuichu).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 确定
		// Log-out empties the "TY" preferences entirely.
		assertTrue(app.getSharedPreferences("TY", 0).getAll().isEmpty());
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(app.getDatabasePath("new.db").exists());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen gets the TC extra "TC_3", and the main screen finishes.
		assertEquals("TC_3", login.getStringExtra("TC"));
		assertTrue(main.isFinishing());
	}
}
