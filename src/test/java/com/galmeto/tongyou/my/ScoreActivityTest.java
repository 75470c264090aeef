/*
 * Tests the rating screen against the backend. open() registers a publisher and a bidder, logs the
 * publisher in, publishes a demand and starts ScoreActivity with the extras that name the rated
 * user and the demand. The tests check where a saved rating is stored, and the refusals for blank
 * text, a missing score and a second rating.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScoreActivityTest extends BackendTest {
	/**
	 * Ids the backend returns, set by open() and read by the assertions.
	 */
	private String publisher, bidder, demand;

	/** The publisher (logged in) opens the rating of the bidder of a demand, as AffirmAdapter starts it. */
	private ScoreActivity open() throws Exception {
		publisher = newUser("13800000001", "pw", "张三");
		bidder = newUser("13800000002", "pw", "李四");
		logIn(RuntimeEnvironment.getApplication(), "13800000001", "pw");
		demand = publish(publisher, "900", "泵车维修");
		Intent intent = new Intent().putExtra("recUserID", bidder).putExtra("requestID", demand).putExtra("title", "泵车维修")
				.putExtra("name", "李四").putExtra("phone", "13800000001").putExtra("picture", "");
		return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
	}

	/**
	 * A score of 0 skips the star click, so saving runs with no score chosen. Any other value is
	 * the id of the star view to click, for example R.id.four stores a score of "4".
	 */
	private static void rate(ScoreActivity activity, String content, int score) {
		((EditText) activity.findViewById(R.id.content)).setText(content);
		if (score != 0) {
			activity.findViewById(score).performClick();
		}
		activity.findViewById(R.id.save).performClick();
	}

	@Test
	public void ratingStoresTheCommentForTheRatedUser() throws Exception {
		ScoreActivity activity = open();
		assertEquals("需求主题：泵车维修", text(activity, R.id.theme));

		rate(activity, "很专业", R.id.four);
		// Saving posts in the background, so the main looper is pumped until the success toast
		// appears.
		await(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		JSONObject comment = backend.orders.comments.get(0);
		assertEquals(publisher, comment.getString("userID"));
		assertEquals(bidder, comment.getString("recUserID"));
		assertEquals(demand, comment.getString("requestID"));
		assertEquals("很专业", comment.getString("content"));
		assertEquals("4", comment.getString("scores"));
	}

	@Test
	public void aRatingNeedsTextAndAScoreAndIsGivenOncePerDemand() throws Exception {
		ScoreActivity activity = open();
		rate(activity, "  ", R.id.five);
		assertEquals("请完善评论建议！", ShadowToast.getTextOfLatestToast());
		// A second screen built from the same intent has no star chosen, because the first screen
		// already has five stars clicked.
		ScoreActivity unscored = Robolectric.buildActivity(ScoreActivity.class, activity.getIntent()).setup().get();
		rate(unscored, "很专业", 0);
		assertEquals("请评分", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.orders.comments.isEmpty());

		// Stores a rating directly. The next save on the first screen, which still has five stars
		// chosen, then gets the already-rated toast, and the screen stays open with one comment.
		call("AppRequestComment!insert", "userID", publisher, "requestID", demand, "recUserID", bidder, "content", "好", "scores", "5");
		rate(activity, "很专业", 0);
		await(() -> "您已评价过该需求".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(1, backend.orders.comments.size());
	}
}
