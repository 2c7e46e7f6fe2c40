/*
 * Records 8 kHz mono 16-bit audio from the microphone from construction onward and turns each
 * buffer into a rough level stored in mPower. pause keeps the loop reading but skips the level
 * math. stopRecord ends the loop and releases the recorder.
 */
package com.raldefen.android.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordThread extends Thread {
	/** 录音主程序的线程和状态变量 */
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private boolean isRun = false;
	private volatile boolean isPaused = false;
	private int mPower = 0;
	private int bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	private AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
			AudioFormat.ENCODING_PCM_16BIT, bs);

	public RecordThread(){
		ar.startRecording();
	}

	@Override
	public void run() {
		super.run();
		byte[] buffer = new byte[bs];
		isRun = true;
		while (isRun) {
			int r = ar.read(buffer, 0, bs);
			if (isPaused) {
				continue;
			}
			int v = 0;
			// 将 buffer 内容取出，进行平方和运算
			for (int i = 0; i < buffer.length; i++) {
				v += buffer[i] * buffer[i];
			}
			// 平方和除以数据总长度，得到音量大小。
			mPower = Math.abs((int) (v / (float) r)%10000 / 100);
		}
	}

	/** 暂停录音 */
	public void pause() {
		isPaused = true;
	}

	/** 开始录音 */
	@Override
	public void start() {
		isPaused = false;
		// Calling super.start a second time would throw IllegalThreadStateException, so on later
		// calls start only clears the pause flag.
		if (getState() == Thread.State.NEW) {
			super.start();
		}
	}

	/** 停止录音 */
	public void stopRecord() {
		if (ar != null) {
			isRun = false;
			if (ar != null) {
				ar.stop();
				ar.release();
			}
		}
	}

	public int getmPower() {
		return mPower;
	}

	public void setmPower(int mPower) {
		this.mPower = mPower;
	}

}
