/*
 * Checks the profile screen a bidder's row opens: it fills its header from the intent's extras and
 * then loads the ratings that user received into a list. The first test seeds one rating in each
 * direction between two users, so only the rating aimed at the profiled user may appear. The
 * second runs the picture task inline to show that a relative picture address neither throws nor
 * replaces the default image.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BidDetailActivityTest extends BackendTest {
	@Test
	public void aProfileShowsTheUserAndTheRatingsTheUserReceived() throws Exception {
		String publisher = newUser("13800000001", "pw", "张三");
		String bidder = newUser("13800000002", "pw", "李四");
		String demand = publish(publisher, "900", "泵车维修");
		// The publisher rates the bidder; this is the one row the list should hold.
		call("AppRequestComment!insert", "userID", publisher, "requestID", demand, "recUserID", bidder, "content", "很专业", "scores", "5");
		// The bidder rates the publisher; it must not appear, which keeps the count at 1.
		call("AppRequestComment!insert", "userID", bidder, "requestID", demand, "recUserID", publisher, "content", "爽快", "scores", "4");

		// As a bidder's row in DemandAffirmActivity opens it.
		Intent intent = new Intent().putExtra("name", "李四").putExtra("phone", "13800000002").putExtra("pic", "")
				.putExtra("sc", "擅长：泵车维修").putExtra("ad", "天津").putExtra("id", bidder);
		// setup() runs create, start and resume, so the header fields are filled before the
		// asserts read them.
		BidDetailActivity activity = Robolectric.buildActivity(BidDetailActivity.class, intent).setup().get();
		assertEquals("李四", text(activity, R.id.tv_name));
		assertEquals("电话：13800000002", text(activity, R.id.phone));
		assertEquals("擅长：泵车维修", text(activity, R.id.sc));
		assertEquals("地址：天津", text(activity, R.id.ad));

		ListView list = activity.findViewById(R.id.seedlsit);
		// The adapter is set only once the ratings answer arrives, so reading the list before this
		// wait would find no adapter.
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", text(row, R.id.name));
		assertEquals("很专业", text(row, R.id.nr));
		assertEquals("5分", text(row, R.id.score));
		// The row shows only the first 10 characters of the stored comment date, the date part.
		assertEquals(backend.orders.comments.get(0).getString("commentDate").substring(0, 10), text(row, R.id.data));
	}

	@Test
	public void aPictureAddressThatIsNotAbsoluteLeavesTheDefaultPicture() {
		// The picture task runs at once; what would end its worker thread is kept, as the screen catches it here.
		List<Throwable> crashes = new ArrayList<>();
		// With this executor each picture task runs on the calling thread, so an exception it
		// throws is caught here rather than lost on a worker.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				crashes.add(e);
			}
		});
		Intent intent = new Intent().putExtra("name", "李四").putExtra("phone", "13800000002").putExtra("pic", "upload/p.png")
				.putExtra("id", newUser("13800000002", "pw", "李四"));
		BidDetailActivity activity = Robolectric.buildActivity(BidDetailActivity.class, intent).setup().get();
		assertEquals("李四", text(activity, R.id.tv_name));
		// An empty list means the picture task ended without throwing.
		assertEquals(List.of(), crashes);
		// The image view still holds the drawable built from the default resource.
		assertEquals(R.drawable.touxiang, shadowOf(((ImageView) activity.findViewById(R.id.user_ico)).getDrawable()).getCreatedFromResId());
	}
}
