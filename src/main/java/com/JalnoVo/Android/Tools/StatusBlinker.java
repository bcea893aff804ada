package com.JalnoVo.Android.Tools;

import android.widget.TextView;

import app.serial.DateTime;
import app.util.FormatUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Keeps a time shown in a status text current: formats times to at most maxLen characters and,
 * while the text shows an elapsed time, ticks once a second (on a DelayedPost of the view's
 * DialogActivity) so the owner can write it again in onTick().
 */
public abstract class StatusBlinker {

  private static final long DAY = 24L * 60 * 60 * 1000;
  private final int length;
  private DelayedPost timer;

  public StatusBlinker(TextView view, int maxLen) {
    this.length = maxLen;
    AppContext host = view == null ? null : AppContext.of(view.getContext());
    if (host == null) return;
    // Made paused; start() or a format() showing an elapsed time sets it going.
    timer = new DelayedPost(host.activity, 0, new Runnable() {
      @Override public void run() { onTick(); }
    });
    timer.setPeriod(1000);
  }

  protected abstract void onTick();

  public int getLength() { return length; }

  public void start() { if (timer != null) timer.start(); }

  public void stop() { if (timer != null) timer.pause(); }

  /**
   * A time of the last day as the time elapsed since it (ticking on), an older one as its date
   * and time; a null or epoch time as "".
   */
  public String format(DateTime time) {
    if (DateTime.isNullOrEpoch(time)) {
      stop();
      return "";
    }
    long age = DateTime.currentMillis() - time.getMillis();
    if (age >= 0 && age < DAY) return formatElapsed(time.getMillis());
    stop();
    Date date = new Date(time.getMillis());
    String text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    // Without room for the time of day only the date is shown.
    if (length > 0 && text.length() > length) text = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    return fit(text);
  }

  /**
   * The time elapsed since the given milliseconds, as mm:ss or h:mm:ss, from one day on as days
   * and hours ("2d 5h"); the blinker ticks on while it is shown.
   */
  public String formatElapsed(long since) {
    start();
    long age = Math.max(0, DateTime.currentMillis() - since);
    if (age >= DAY) return fit((age / DAY) + "d " + (age % DAY) / (60 * 60 * 1000) + "h");
    return fit(FormatUtils.formatTimestamp((int) age, true));
  }

  private String fit(String text) { return length > 0 && text.length() > length ? text.substring(0, length) : text; }

}
