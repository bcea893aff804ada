/*
 * Wraps a MediaRecorder in a small state machine (idle, preparing, recording, stopping, error) so
 * only one recording runs at a time. startRecording stops any current recorder, then configures
 * and starts a fresh one, reporting each change through onStateChanged. stopRecording stops and
 * releases it and ends in idle, or in error if stop failed. Subclasses override the two empty
 * hooks to observe state changes and the recorder's error and info events.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class AudioRecorder
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_STOPPING = 3;
	public static final int STATE_ERROR = 4;

	private MediaRecorder recorder;
	/**
	 * Changed only through setState, except the direct ERROR to IDLE reset in startRecording,
	 * which does not call onStateChanged.
	 */
	private int state;
	/**
	 * True between a successful start() and the next stopRecording, so stop() is only called on a
	 * recorder that was actually started.
	 */
	private boolean recording;

	// base class implementation (doing nothing)
	protected void onStateChanged(final int next_state) {}
	protected void onRecordingEvent(boolean info, String msg, int what, int extra) {}

	private void setState(int new_state)
	{	// this is just to provide notification
		state = new_state;
		onStateChanged(new_state);
	}

	/**
	 * Records with the platform defaults: default audio source, 3GPP container and AMR narrowband
	 * encoder.
	 */
	public boolean startRecording(String outputFile)
	{	// use same default as MediaRecorder.setAudioSource
		return startRecording(outputFile,
				MediaRecorder.AudioSource.DEFAULT,
				MediaRecorder.OutputFormat.THREE_GPP,
				MediaRecorder.AudioEncoder.AMR_NB);
	}

	private void configureAndStart(String ofile, int source, int format, int enc) throws IOException
	{
		// The listeners below capture this local recorder; comparing it with the field drops
		// callbacks from a recorder that has since been replaced or cleared.
		final MediaRecorder recorder = new MediaRecorder();
		this.recorder = recorder;
		this.recorder.setAudioSource(source);
		this.recorder.setOutputFormat(format);
		this.recorder.setOutputFile(ofile);
		this.recorder.setAudioEncoder(enc);
		this.recorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
		{
			@Override public void onError(MediaRecorder mr, int what, int extra)
			{
				Log.w("AudioRecorder", "fehler " + what);
				if (AudioRecorder.this.recorder != recorder) return;
				onRecordingEvent(false, null, what, extra);
			}
		});
		this.recorder.setOnInfoListener(new MediaRecorder.OnInfoListener()
		{
			@Override public void onInfo(MediaRecorder mr, int what, int extra)
			{
				Log.w("AudioRecorder", "info " + what);
				if (AudioRecorder.this.recorder != recorder) return;
				// Info events pass true as the first argument; errors pass false.
				onRecordingEvent(true, null, what, extra);
			}
		});
		// prepare and start may throw; the caller then releases this half-set-up recorder through
		// the field assigned above.
		this.recorder.prepare();
		this.recorder.start();
		recording = true;
	}

	public boolean startRecording(String ofile, int source, int format, int enc)
	{
		// Any existing recorder is stopped first, so a second call restarts recording instead of
		// failing; because the ERROR reset comes after this stop, a stop that failed still lets
		// the new recording begin.
		if (recorder != null)
			stopRecording();
		if (state == STATE_ERROR)
			state = STATE_IDLE; // recover after error
		if (state != STATE_IDLE)
			return false;
		try
		{
			setState(STATE_PREPARING);
			configureAndStart(ofile, source, format, enc);
			setState(STATE_RECORDING);
			return true;
		}
		catch (IllegalStateException x)
		{
			Log.e("AudioRecorder", "state", x);
		}
		catch (IOException t)
		{
			Log.e("AudioRecorder", "io", t);
		}
		// On failure the half-set-up recorder is released; the next start resets
		// ERROR back to IDLE.
		setState(STATE_ERROR);
		if (recorder != null)
		{
			try
			{
				recorder.reset();
				recorder.release();
			}
			catch (Exception ignore) {}
		}
		recorder = null;
		return false;
	}

	public void stopRecording()
	{
		int new_state = STATE_IDLE;
		// Example: from RECORDING the listeners see STOPPING and then IDLE or ERROR; from
		// PREPARING or ERROR they see IDLE twice; IDLE and STOPPING return at once, so a repeated
		// stop does nothing.
		switch (state)
		{
			case STATE_RECORDING:
				new_state = STATE_STOPPING;
				// fall to next case
			case STATE_PREPARING:
			case STATE_ERROR:
			default:
				setState(new_state);
				break;
			case STATE_IDLE:
			case STATE_STOPPING:
				return;
		}

		final MediaRecorder recorder = this.recorder;
		// Clearing the field before stop makes listener callbacks that arrive during stopping no
		// longer match, so they are ignored.
		this.recorder = null;
		boolean failed = false;
		try
		{
			if (recording)
			{
				recording = false;
				if (recorder != null)
					recorder.stop();
			}
		}
		catch (RuntimeException x)
		{
			Log.e("AudioRecorder", "stop", x);
			failed = true;
		}
		// Reset and release run even when stop failed, so an existing native recorder is freed
		// either way.
		try
		{
			if (recorder != null)
			{
				recorder.reset();
				recorder.release();
			}
		}
		catch (Exception ignore) {}
		setState(failed ? STATE_ERROR : STATE_IDLE);
	}
}
