/*
 * Wraps one scrollable child between an inflated header and footer, and shifts all three by a pull
 * distance when the user drags past the child's top or bottom. dispatchTouchEvent turns finger
 * movement into pullDownY or pullUpY, changeState swaps the header and footer icons and text, and
 * onLayout places the views from those two offsets. Releasing past the header or footer height
 * parks the offset there and calls the listener. loadmoreFinish then shows the result and, a
 * second later, the hide runnable shrinks the offset frame by frame and returns to INIT.
 */
package com.galmeto.gangganghao.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaria.tongyou.R;

/**
 * 下拉刷新、上拉加载的布局。布局文件里只放一个子View（列表），头部refresh_head和底部load_more由它自己加上。
 * 列表在顶部时往下拉、超过头部高度后松开，调用OnRefreshListener.onRefresh；列表在底部时往上拉、
 * 超过底部高度后松开，调用onLoadMore。loadmoreFinish(结果)结束正在进行的刷新或加载：
 * 0成功，1失败，2没有更多数据；结果显示一秒后头部或底部收回。
 */
public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * Result codes for loadmoreFinish; showResult treats any value other than SUCCEED and NO_MORE
	 * as a failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	public static final int NO_MORE = 2;

	/**
	 * Only INIT and the two RELEASE states let a move change the pull distance, so dragging does
	 * nothing while refreshing, loading or showing a result.
	 */
	private static final int INIT = 0;// 初始状态
	private static final int RELEASE_TO_REFRESH = 1;// 释放刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int RELEASE_TO_LOAD = 3;// 释放加载
	private static final int LOADING = 4;// 正在加载
	private static final int DONE = 5;// 显示结果
	/** 手指移动距离与布局移动距离之比 */
	private static final float RATIO = 2;

	private int state = INIT;
	private OnRefreshListener mListener;
	/**
	 * Both are layout pixels, already divided by RATIO. At most one is nonzero, because each
	 * ACTION_MOVE branch can only start while the other offset is 0.
	 */
	private float pullDownY = 0;// 下拉的距离
	private float pullUpY = 0;// 上拉的距离（负数）
	/**
	 * Y of the previous event; each move applies the delta since that event, not since
	 * ACTION_DOWN.
	 */
	private float lastY;
	/**
	 * Reset on every ACTION_DOWN; once true, the rest of the gesture is consumed here.
	 */
	private boolean childCanceled;// 这次拉动已经取消了列表的触摸
	/**
	 * Header and footer heights, re-read on every layout. A pull must reach them to arm, and a
	 * release parks the offset at exactly this value. They are 0 before the first layout.
	 */
	private float refreshDist;
	private float loadmoreDist;
	/**
	 * Runs hide immediately, one second after a result, and then every 16 ms while shrinking.
	 */
	private final Handler handler = new Handler();

	/**
	 * Index order set in onFinishInflate: header 0, the XML child 1, footer 2.
	 */
	private View refreshView, pullableView, loadmoreView;
	private View pullView, refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View pullUpView, loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * Called on release. The receiver must later call loadmoreFinish; otherwise the header or
	 * footer stays out, because moves are ignored in REFRESHING and LOADING.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null listener is allowed: releases still enter REFRESHING or LOADING, but nothing is
	 * notified.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * The header is inserted at index 0 and the footer appended. getChildAt(1) is the scrollable
	 * view only if the XML declares exactly one child.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		addView(inflater.inflate(R.layout.refresh_head, this, false), 0);
		addView(inflater.inflate(R.layout.load_more, this, false));
		refreshView = getChildAt(0);
		pullableView = getChildAt(1);
		loadmoreView = getChildAt(2);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
	}

	/**
	 * 结束正在进行的刷新或加载
	 * @param result 0成功，1失败，2没有更多数据
	 */
	public void loadmoreFinish(int result) {
		// Only a running refresh or load can be finished; any other state returns before hide is
		// scheduled. A second call sees DONE and does nothing.
		if (state == REFRESHING) {
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			showResult(refreshStateImageView, refreshStateTextView, result,
					R.drawable.refresh_succeed, R.drawable.refresh_failed,
					R.string.refresh_succeed, R.string.refresh_fail);
		} else if (state == LOADING) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			showResult(loadStateImageView, loadStateTextView, result,
					R.drawable.load_succeed, R.drawable.load_failed,
					R.string.load_succeed, R.string.load_fail);
		} else {
			return;
		}
		// DONE blocks pulling while the result is shown; hide switches to INIT once the offset
		// reaches 0.
		state = DONE;
		handler.postDelayed(hide, 1000);
	}

	/**
	 * For NO_MORE only the text changes and the icon view is left untouched. For other results the
	 * icon is made visible.
	 */
	private void showResult(ImageView iv, TextView tv, int result, int succeedIcon,
			int failIcon, int succeedText, int failText) {
		if (result == NO_MORE) {
			tv.setText("没有更多数据了");
			return;
		}
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(result == SUCCEED ? succeedIcon : failIcon);
		tv.setText(result == SUCCEED ? succeedText : failText);
	}

	/**
	 * Repeating the current state returns early, so the arrow animation is not restarted on every
	 * move event.
	 */
	private void changeState(int to) {
		if (state == to) {
			return;
		}
		state = to;
		switch (to) {
		// INIT resets both the header and the footer, so the same call ends either a refresh or a
		// load.
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			// The arrow is flipped here; INIT's clearAnimation flips it back if the user pulls
			// below the threshold again.
			pullView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(rotating());
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(rotating());
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	/**
	 * Loads a new Animation from resources on each call.
	 */
	private Animation rotating() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
	}

	/** 头部或底部逐步收回，收回后回到初始状态 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			// Each frame keeps 60% of the offset and snaps to 0 below 2 px. Example: 100 → 60 → 36
			// → 21.6 → 12.96 → 7.78 → 4.67 → 2.80 → 1.68 → 0, which is nine runs at 16 ms. pullUpY
			// mirrors this with -2.
			pullDownY = pullDownY < 2 ? 0 : pullDownY * 0.6f;
			pullUpY = pullUpY > -2 ? 0 : pullUpY * 0.6f;
			requestLayout();
			// Rescheduling stops only when both offsets are 0, and changeState(INIT) then resets
			// the icons and text.
			if (pullDownY == 0 && pullUpY == 0) {
				changeState(INIT);
			} else {
				handler.postDelayed(this, 16);
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			childCanceled = false;
			// Only in INIT: touching a short pull while it shrinks back stops the shrink so the
			// user can grab it again. A hide scheduled after a result keeps running.
			if (state == INIT) {
				handler.removeCallbacks(hide);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger travel is halved: a 200 px drag moves the layout 100 px.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
				// A down pull starts only on a downward move, with no up pull active and the child
				// unable to scroll further up. Once started, it follows both directions. max(0, …)
				// ends the pull rather than letting it go negative.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && !pullableView.canScrollVertically(-1))) {
					pullDownY = Math.max(0, pullDownY + dy);
					// The threshold is the header height; for example, a 120 px header needs 240
					// px of finger travel.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
					requestLayout();
				} else if (pullUpY < 0 || (dy < 0 && !pullableView.canScrollVertically(1))) {
					pullUpY = Math.min(0, pullUpY + dy);
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
					requestLayout();
				}
			}
			if (pullDownY > 0 || pullUpY < 0 || childCanceled) {
				// 拉动开始后：列表的这次触摸取消（不会再当成点击），这次触摸之后的移动不再交给列表
				if (!childCanceled) {
					// The child gets one ACTION_CANCEL copy of the current event so it drops its
					// pressed state and any pending click. The copy is recycled after dispatch.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					childCanceled = true;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold snaps the offset to exactly the header height and holds
			// it there while refreshing.
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = refreshDist;
				requestLayout();
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				// Same for loading: the footer stays fully visible at -loadmoreDist.
				pullUpY = -loadmoreDist;
				requestLayout();
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY > 0 || pullUpY < 0)) {
				// 没拉够距离，收回
				handler.post(hide);
			}
			// The child already got its cancel, so UP or CANCEL is not forwarded to it.
			if (childCanceled) {
				return true;
			}
			break;
		}
		// Everything not consumed above reaches the children. Returning true anyway keeps this
		// layout receiving the whole gesture, even if no child takes DOWN.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * The child's top sits at the offset, with the header directly above it and the footer
	 * directly below, all at x 0. Example: pullDownY 50 with a 120 px header puts the header at
	 * -70..50 and the list at 50. The float sum is truncated to int.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		int offset = (int) (pullDownY + pullUpY);
		int contentBottom = offset + pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
				refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), contentBottom);
		loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(),
				contentBottom + loadmoreView.getMeasuredHeight());
	}
}
