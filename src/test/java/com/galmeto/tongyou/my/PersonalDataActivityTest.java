/*
 * Tests the personal data screen, where a logged-in user's profile is loaded from the server,
 * edited and saved, the phone number is changed with an SMS code, and the avatar is replaced.
 * Saving checks the name length, then the type, then the address, each with its own toast. Only
 * then does a confirming dialog send the update, copy the name and address into preferences, and
 * start the main tab screen. picture, crop and assertAvatar are public and static, so other tests
 * can play the gallery and crop apps the same way.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.tongyou.findneeds.Access_addressActivity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalDataActivityTest extends BackendTest {
	/**
	 * Logs in, then opens the screen with the given flag extra, which may be null.
	 */
	private PersonalDataActivity open(String phone, String flag) {
		logIn(RuntimeEnvironment.getApplication(), phone, "pw");
		return Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("flag", flag)).setup().get();
	}

	@Test
	public void loadsHiddenPhoneEditsNameTypeAndAddressThenSaves() throws Exception {
		// A null name makes a user with no real name yet.
		String id = newUser("13800000021", "pw", null);
		logIn(RuntimeEnvironment.getApplication(), "13800000021", "pw");
		call("WebUser!updateUser", "id", id, "hideFlag", "1101");// findUser, not the stored login, tells it
		httpsOnly();
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("flag", "6"))
				.setup().get();
		TextView phone = (TextView) a.findViewById(R.id.et_oldphone);
		ImageView onOff = (ImageView) a.findViewById(R.id.button_on_off);
		// With the hide flag set, the phone reads as the hidden text once the user has been
		// fetched.
		await(() -> "保密".equals(phone.getText().toString()));
		assertEquals(R.drawable.button_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
		// Toggling reveals the number and switches the image; the saved hide flag then reads 1100
		// in place of 1101.
		onOff.performClick();
		assertEquals("13800000021", phone.getText().toString());
		assertEquals(R.drawable.button_off, shadowOf(onOff.getDrawable()).getCreatedFromResId());

		EditText name = (EditText) a.findViewById(R.id.et_name);
		// Seven characters, one over the six allowed.
		name.setText("欧阳小明明明明");
		a.findViewById(R.id.change_shanchang).performClick();
		assertEquals("姓名最长只能输入六个字", ShadowToast.getTextOfLatestToast());
		name.setText("王五");
		a.findViewById(R.id.change_shanchang).performClick();
		assertEquals("请选择擅长类型", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.choosetype).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The type dialog offers seven types; the one at position 2 shows as 泵车维修 and is saved as
		// code 916 below.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals("泵车维修", ((Button) a.findViewById(R.id.choosetype)).getText().toString());
		a.findViewById(R.id.change_shanchang).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.chooseplace).performClick();
		IntentForResult place = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Access_addressActivity.class.getName(), place.intent.getComponent().getClassName());
		// Request code 4 is the code the screen uses for the address request.
		assertEquals(4, place.requestCode);
		// The click starts the address screen exactly once.
		assertNull(shadowOf(a).getNextStartedActivityForResult());// started once
		// The address and coordinates come back as strings and are saved as the user's lon 117.2
		// and lat 39.1.
		shadowOf(a).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("User_address", "天津市西青区")
				.putExtra("latitude", "39.1").putExtra("longitude", "117.2"));
		assertEquals("天津市西青区", text(a, R.id.tv_starting1));

		a.findViewById(R.id.change_shanchang).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 确定
		PersonalDataActivity saved = a;
		await(saved::isFinishing);
		JSONObject user = backend.users.get(id);
		// The six saved fields are joined with bars into one string, so a single assert shows
		// every mismatch at once.
		assertEquals("王五|916|天津市西青区|117.2|39.1|1100", user.getString("realName") + "|" + user.getString("shanChangCode")
				+ "|" + user.getString("address") + "|" + user.getString("lon") + "|" + user.getString("lat") + "|"
				+ user.getString("hideFlag"));
		// The name and address are also stored in "TY", and the name in "MyInfoRealName".
		SharedPreferences ty = a.getSharedPreferences("TY", 0);
		assertEquals("王五", ty.getString("realName", ""));
		assertEquals("天津市西青区", ty.getString("dizhi", ""));
		assertEquals("王五", a.getSharedPreferences("MyInfoRealName", 0).getString("realName", ""));
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesThePhoneWithTheSmsCodeUnlessAnotherUserHasIt() throws Exception {
		String id = newUser("13800000022", "pw", "王五");
		newUser("13800000023", "pw", "赵六");
		PersonalDataActivity a = open("13800000022", null);
		a.findViewById(R.id.bt_editPhone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.et_newphone);
		EditText code = (EditText) dialog.findViewById(R.id.et_code);
		Button getcode = (Button) dialog.findViewById(R.id.bt_upgetcode);
		phone.setText("13800000022");
		// The current number is refused as a new one.
		getcode.performClick();
		assertEquals("请输入新手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000023");
		getcode.performClick();
		// Once the code is sent, the button counts down.
		await(() -> getcode.getText().toString().endsWith("秒后可重新发送"));
		String sent = backend.users.lastCode("13800000023");
		// Picks a code that differs from the one sent.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		dialog.findViewById(R.id.bt_changephone).performClick();
		await(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));// the server checks the code
		code.setText(sent);
		dialog.findViewById(R.id.bt_changephone).performClick();
		// The right code is still refused when another user holds the number.
		await(() -> "该手机号已被其他用户使用".equals(ShadowToast.getTextOfLatestToast()));

		// After 61 seconds the countdown has ended and the button offers to resend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", getcode.getText().toString());
		phone.setText("13800000024");
		getcode.performClick();
		// Waits until the server has issued a code for the free number.
		await(() -> backend.users.lastCode("13800000024") != null);
		code.setText(backend.users.lastCode("13800000024"));
		dialog.findViewById(R.id.bt_changephone).performClick();
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A free number confirmed with its code is saved to the user.
		assertEquals("13800000024", backend.users.get(id).getString("phone"));
	}

	/** A picture of w x h, as a PNG file. */
	public static File picture(File file, int w, int h) throws Exception {
		// Creates the folder so the output stream can open the file.
		file.getParentFile().mkdirs();
		// The pixels do not matter; only the size and the file name are checked later.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Plays the crop app: crops its input square into "output" and returns it as "data". */
	public static Intent crop(IntentForResult crop) throws Exception {
		// Fails unless the screen asked for the crop action.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap in = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		// The side is the shorter edge, so a 120 x 80 input gives an 80 x 80 square from the
		// top-left corner.
		int side = Math.min(in.getWidth(), in.getHeight());
		Bitmap out = Bitmap.createBitmap(in, 0, 0, side, side);
		// The square is written where the screen's "output" extra points, and is also returned
		// inline as "data".
		File file = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) {
			out.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return new Intent().putExtra("data", out);
	}

	/** The avatar shows a new square drawn from the chosen picture (the round cut is not seen off-device). */
	public static void assertAvatar(ImageView view, Intent cropped, File chosen, int side) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The avatar shows a different bitmap object from the one the crop returned.
		assertNotSame(cropped.getParcelableExtra("data"), shown);
		assertEquals(side + "x" + side, shown.getWidth() + "x" + shown.getHeight());
		// The shadow's description of the bitmap keeps the chosen file's name, which ties the
		// avatar to that file and not just to any square of the right size.
		assertTrue(ShadowBitmap.visualize(shown).contains(chosen.getName()));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShownRound() throws Exception {
		String id = newUser("13800000025", "pw", "王五");
		PersonalDataActivity a = open("13800000025", null);
		a.findViewById(R.id.change_head).performClick();
		// In this dialog the negative button is the gallery choice.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 相册
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick asks for images from external storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		File chosen = picture(new File(a.getCacheDir(), "chosen.png"), 120, 80);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop is asked for the same file that was picked.
		assertEquals(Uri.fromFile(chosen), crop.intent.getData());
		Intent cropped = crop(crop);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		await(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// The 120 x 80 picture gives an 80-pixel square.
		assertAvatar((ImageView) a.findViewById(R.id.iv_uploadpic), cropped, chosen, 80);
		assertTrue(backend.users.get(id).getString("picPath").startsWith("http://"));// served: see FragmentPage4Test
	}
}
