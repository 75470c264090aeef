/*
 * The start of the app here: starts the backend stand-in, runs the launcher (MainTabActivity)
 * under Robolectric against it, lets the first requests come back, draws the screen and saves it
 * as start.png in the build directory. Not a test (surefire leaves the name out); run it with
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import backend.Backend;

import com.welvaria.tongyou.MainTabActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Backend backend = new Backend(0).start().useAsProxy();
		try {
			warmUpNativeGraphics();
			MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			// Let the first requests reach the stand-in and their answers reach the screen.
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			View decor = activity.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(buildDirectory(), "start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Saved the first screen to " + png.getAbsolutePath());
		} finally {
			backend.stop();
		}
	}

	/**
	 * Decodes a picture from a file descriptor on the main thread first: the native graphics
	 * runtime sets up its JNI class references on the first such call, and when that call comes
	 * from a worker thread (the app's image loaders) the JVM aborts ("JniConstants: Class not
	 * found: java/nio/...").
	 */
	private static void warmUpNativeGraphics() throws Exception {
		File file = File.createTempFile("warm-up", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		FileInputStream in = new FileInputStream(file);
		BitmapFactory.decodeFileDescriptor(in.getFD());
		in.close();
		file.delete();
	}

	/** The build directory: the one that holds test-classes/start/Start.class, else target. */
	private static File buildDirectory() throws Exception {
		java.net.URL self = ClassLoader.getSystemResource("start/Start.class");
		if (self != null && "file".equals(self.getProtocol())) {
			return new File(self.toURI()).getParentFile().getParentFile().getParentFile();
		}
		return new File("target");
	}
}
