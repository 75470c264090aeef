/*
 * A hold-to-talk button whose touch events drive a small recording state kept in the recorder
 * field, which is non-null only while recording. A press starts recording only when setSavePath
 * has been called and no recording is running. Release keeps or deletes the file depending on
 * elapsed time and on whether stop succeeded, and cancel always deletes it. stopRecording is the
 * single place that releases the recorder and restores the idle label, and both release and cancel
 * go through it.
 */
package com.galmeto.tongyou.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话的录音按钮：按下时从麦克风录音（MPEG_4/AAC）到setSavePath给的文件，松开时结束。
 * 录音够长时在主线程回调onFinishedRecord(文件路径)；太短或被取消的录音删掉，不回调。
 * 按钮自己处理所有触摸事件。
 */
public class RecordButton extends Button {
	/** 最短录音时间（毫秒） */
	private static final int MIN_INTERVAL_TIME = 1000;
	private String mFileName;
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private long startTime;
	private CharSequence label;//不录音时按钮上的字

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	public RecordButton(Context context) {
		this(context, null);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text from XML, or the default when it is empty, becomes the idle label that
		// stopRecording puts back.
		label = getText().length() == 0 ? "按住 说话" : getText();
		setText(label);
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			break;
		}
		// Every action is consumed and super is never called, so this view receives the rest of
		// the gesture and Button's own click handling does not run.
		return true;
	}

	private void startRecording() {
		if (mFileName == null || recorder != null) {
			return;
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(mFileName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// Any failure during setup releases the recorder and clears the field, so the next
			// press can try again.
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Timing starts only after start() succeeds, so setup time does not count toward the 1000
		// ms minimum.
		startTime = SystemClock.uptimeMillis();
		setText("松开 结束");
	}

	private void finishRecord() {
		if (recorder == null) {
			return;
		}
		long time = SystemClock.uptimeMillis() - startTime;
		// stopRecording runs first, so the recorder is released before the time check; a 700 ms
		// hold deletes the file and skips the callback.
		if (!stopRecording() || time < MIN_INTERVAL_TIME) {
			new File(mFileName).delete();
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		if (finishedListener != null) {
			finishedListener.onFinishedRecord(mFileName);
		}
	}

	private void cancelRecord() {
		if (recorder == null) {
			return;
		}
		stopRecording();
		// A cancelled recording is deleted even if stop succeeded.
		new File(mFileName).delete();
	}

	/** 停止并释放录音机，录下了内容时返回true */
	private boolean stopRecording() {
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;// 没有录到数据
		}
		// Release and label reset happen whether or not stop threw.
		recorder.release();
		recorder = null;
		setText(label);
		return ok;
	}
}
