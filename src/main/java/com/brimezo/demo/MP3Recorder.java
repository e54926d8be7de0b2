package com.brimezo.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an MP3 file: AudioRecord reads mono 16-bit PCM on a thread of its
 * own, and the LAME encoder of the native library mp3recorder (src/main/c/mp3recorder.c)
 * turns it into MP3. stop() returns when the file is complete, so getRecordsize() and the file
 * can be used right after it. A failure (no microphone, no encoder, file not writable) is sent
 * to the handler as a message with what = MSG_ERROR (-4), and the recording ends.
 */
public class MP3Recorder {

	private static final String TAG = "MP3Recorder";

	/** message what for any recording failure */
	public static final int MSG_ERROR = -4;

	/** MP3 bit rate in kbit/s, enough for speech */
	private static final int BIT_RATE = 32;
	/** LAME quality, 0 best .. 9 fastest */
	private static final int QUALITY = 7;

	private static boolean sNativeLoaded;

	static {
		try {
			System.loadLibrary("mp3recorder");
			sNativeLoaded = true;
		} catch (Throwable e) {
			Log.e(TAG, "mp3recorder library not loaded: " + e);
			sNativeLoaded = false;
		}
	}

	private final String mFilePath;
	private final int mSampleRate;
	private Handler mHandler = null;

	private volatile boolean mIsRecording = false;
	private Thread mThread = null;
	private int mRecordSize = 0;

	public MP3Recorder(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	/** The handler that gets the error message. */
	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	/** Starts recording into the file (replacing it); nothing happens while recording. */
	public void start() {
		if (mIsRecording) {
			return;
		}
		Thread old = mThread;
		if (old != null && old != Thread.currentThread()) {
			try {
				old.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		mIsRecording = true;
		mRecordSize = 0;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, TAG);
		mThread.start();
	}

	/** Ends the recording and waits until the file is written. */
	public void stop() {
		mIsRecording = false;
		Thread thread = mThread;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(3000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mThread = null;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	/** Bytes of MP3 written by the last recording; 0 when it failed or recorded nothing. */
	public int getRecordsize() {
		return mRecordSize;
	}

	private void record() {
		if (!sNativeLoaded) {
			fail("no MP3 encoder");
			return;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize <= 0) {
			fail("bad buffer size " + minBufferSize);
			return;
		}

		AudioRecord audioRecord = null;
		FileOutputStream output = null;
		long encoder = 0;
		int size = 0;
		boolean ok = false;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				fail("AudioRecord not initialized");
				return;
			}
			encoder = nativeInit(mSampleRate, 1, mSampleRate, BIT_RATE, QUALITY);
			if (encoder == 0) {
				fail("encoder init failed");
				return;
			}
			File file = new File(mFilePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			output = new FileOutputStream(file);

			short[] pcm = new short[minBufferSize / 2];
			// LAME's worst case: 1.25 * samples + 7200
			byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];

			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				fail("recording did not start");
				return;
			}
			while (mIsRecording) {
				int read = audioRecord.read(pcm, 0, pcm.length);
				if (read < 0) {
					fail("read error " + read);
					return;
				}
				if (read > 0) {
					int encoded = nativeEncode(encoder, pcm, read, mp3);
					if (encoded < 0) {
						fail("encode error " + encoded);
						return;
					}
					output.write(mp3, 0, encoded);
					size += encoded;
				}
			}
			int flushed = nativeFlush(encoder, mp3);
			if (flushed > 0) {
				output.write(mp3, 0, flushed);
				size += flushed;
			}
			ok = true;
		} catch (IOException e) {
			fail("file error " + e);
		} catch (RuntimeException e) {
			fail("record error " + e);
		} finally {
			if (audioRecord != null) {
				try {
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
						audioRecord.stop();
					}
				} catch (IllegalStateException e) {
					// not recording
				}
				audioRecord.release();
			}
			if (encoder != 0) {
				nativeClose(encoder);
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					if (ok) {
						fail("file close error " + e);
					}
					ok = false;
				}
			}
			mRecordSize = ok ? size : 0;
			mIsRecording = false;
		}
	}

	private void fail(String why) {
		Log.e(TAG, why);
		mIsRecording = false;
		mRecordSize = 0;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_ERROR);
		}
	}

	private static native long nativeInit(int inSampleRate, int channels, int outSampleRate,
			int bitRate, int quality);

	private static native int nativeEncode(long encoder, short[] pcm, int samples, byte[] mp3);

	private static native int nativeFlush(long encoder, byte[] mp3);

	private static native void nativeClose(long encoder);
}
