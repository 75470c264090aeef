/*
 * Lets the user fill three image slots from the gallery and hands the chosen file paths back to
 * the screen that opened it. TYP is the state shared by every step: onCreate seeds it from the
 * caller's extras, each pick starts the gallery with the 1-based slot number as request code,
 * onActivityResult copies the picked image into a private file and stores its absolute path, and
 * show redraws one slot from TYP. The publish button returns all three entries, including nulls
 * for empty slots.
 */
package com.galmeto.tongyou.publishneeds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 发布需求的三张图片：每格从相册选一张，复制到本应用的文件目录（发布页发完会删掉拿到的文件），
 * d_photoN 清空第 N 格，bt_publish 以结果码 5 带回 TYP1..TYP3。
 */
public class Pub_Demands_B_Activity extends Activity {
	/**
	 * iv_photo, d_photo and TYP are parallel arrays: index i is slot i + 1 in the layout ids and
	 * extras.
	 */
	private ImageView[] iv_photo = new ImageView[3];
	private ImageView[] d_photo = new ImageView[3];
	/** 各格图片的路径，空格为 null */
	private String[] TYP = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pub__demands__b_);
		int[] photos = { R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3 };
		int[] deletes = { R.id.d_photo1, R.id.d_photo2, R.id.d_photo3 };
		for (int i = 0; i < 3; i++) {
			iv_photo[i] = (ImageView) findViewById(photos[i]);
			d_photo[i] = (ImageView) findViewById(deletes[i]);
			// A missing extra yields null, so a fresh screen starts with three empty slots while a
			// reopened one shows earlier choices.
			TYP[i] = getIntent().getStringExtra("TYP" + (i + 1));
			show(i);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		case R.id.iv_photo1:
			// The request code is the slot number 1..3; onActivityResult maps it back with
			// requestCode - 1.
			pick(1);
			break;
		case R.id.iv_photo2:
			pick(2);
			break;
		case R.id.iv_photo3:
			pick(3);
			break;
		case R.id.d_photo1:
			// Only the path is dropped; the copied file on disk is not touched here.
			TYP[0] = null;
			show(0);
			break;
		case R.id.d_photo2:
			TYP[1] = null;
			show(1);
			break;
		case R.id.d_photo3:
			TYP[2] = null;
			show(2);
			break;
		case R.id.bt_publish:// 确定
			Intent data = new Intent();
			data.putExtra("TYP1", TYP[0]);
			data.putExtra("TYP2", TYP[1]);
			data.putExtra("TYP3", TYP[2]);
			// All three extras are always put, so the caller gets null for any slot left empty.
			setResult(5, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 从相册选第 slot 格的图片
	 */
	private void pick(int slot) {
		// ACTION_PICK on the external images URI opens a picker; the chosen content URI comes back
		// in data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, slot);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, results without a URI and request codes outside 1..3 leave every slot
		// unchanged.
		if (resultCode != RESULT_OK || data == null || data.getData() == null
				|| requestCode < 1 || requestCode > 3) {
			return;
		}
		// The name comes from the current time in milliseconds, so repeated picks normally get
		// separate files rather than overwriting one another.
		File copy = new File(getFilesDir(), "pub_photo_" + System.currentTimeMillis() + ".jpg");
		try {
			// Copying turns the content URI into a plain file path that show can open with
			// FileInputStream and that the caller receives as a string.
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream; the loop also stops on a zero count.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// The slot is updated only after the whole copy finishes; on IOException it keeps its
			// previous path.
			TYP[requestCode - 1] = copy.getAbsolutePath();
			show(requestCode - 1);
		} catch (IOException e) {
			Log.i("Pub_Demands_B", e.toString());
			UiUtils.ShowToast(this, "图片读取失败，请重试");
		}
	}

	/**
	 * 显示第 i 格：有图显示缩小的图和删除按钮，无图显示拍照图标
	 */
	private void show(int i) {
		if (TYP[i] != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
			// outHeight.
			decode(TYP[i], options);
			// The longest side divided by 300, at least 1: 4000x3000 gives 13, which the decoder
			// rounds down to a power of two (8, about 500x375); 250x250 gives 0, so 1 is used.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 300);
			options.inJustDecodeBounds = false;
			// decode returns null if the file can't be opened, leaving the slot with no image.
			iv_photo[i].setImageBitmap(decode(TYP[i], options));
			d_photo[i].setVisibility(View.VISIBLE);
		} else {
			iv_photo[i].setImageResource(R.drawable.paizhao);
			d_photo[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Both passes of show go through this; any IOException becomes a null bitmap.
	 */
	private Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
