/*
 * Stand-in for the audiorecorder library's Mp3Recorder (the microphone, recorded to an MP3 file):
 * records the phone's microphone (AudioRecord) into a small WAV file, reports the volume while
 * recording and, once stopped, the length and the file's path through OnRecordGetFileLister.
 */
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import telmevo.ext.view.inter.OnRecordGetFileLister;

public class Mp3Recorder {

	private static final int RATE = 8000;
	private static final int STEP_MS = 100;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnRecordGetFileLister lister;
	private volatile boolean recording = false;
	private volatile boolean paused = false;
	private Thread thread;
	private File file;
	private RandomAccessFile out;
	private long samples;

	public void setOnRecordGetFileLister(OnRecordGetFileLister lister) {
		this.lister = lister;
	}

	public boolean isRecording() {
		return recording;
	}

	/** While paused the microphone is read but nothing is kept. */
	public void setmIsPause(boolean isPause) {
		paused = isPause;
	}

	public void startRecording() throws IOException {
		if (recording) {
			return;
		}
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE * 2);
		final AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
			mic.release();
			throw new IOException("microphone not available");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		dir.mkdirs();
		file = new File(dir, System.currentTimeMillis() + ".wav");
		out = new RandomAccessFile(file, "rw");
		out.setLength(0);
		out.write(new byte[44]);
		samples = 0;
		mic.startRecording();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] buf = new short[RATE * STEP_MS / 1000];
				byte[] bytes = new byte[buf.length * 2];
				try {
					while (recording) {
						Thread.sleep(STEP_MS);
						int n = mic.read(buf, 0, buf.length);
						if (n <= 0 || paused) {
							continue;
						}
						double sum = 0;
						for (int i = 0; i < n; i++) {
							bytes[2 * i] = (byte) buf[i];
							bytes[2 * i + 1] = (byte) (buf[i] >> 8);
							sum += (double) buf[i] * buf[i];
						}
						out.write(bytes, 0, n * 2);
						samples += n;
						final double volume = Math.sqrt(sum / n) / 32768;
						main.post(new Runnable() {
							@Override
							public void run() {
								if (lister != null) {
									lister.resultVolumeChanged(volume);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mic.stop();
					mic.release();
				}
			}
		});
		thread.start();
	}

	/** Finishes the file; its path arrives afterwards through resultAMRPathLister. */
	public void stopRecording() throws IOException {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		long data = samples * 2;
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes((int) (36 + data)));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes((int) data));
		out.close();
		final String path = file.getPath();
		final int seconds = (int) (samples / RATE);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (lister != null) {
					lister.resultNumPathLister(seconds);
					lister.resultAMRPathLister(path);
				}
			}
		});
	}
}
