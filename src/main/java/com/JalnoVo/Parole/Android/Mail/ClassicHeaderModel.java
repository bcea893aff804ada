package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.text.format.DateUtils;

import app.serial.DateTime;

import com.JalnoVo.Android.Tools.ListCodec;
import com.JalnoVo.Parole.Article;
import com.JalnoVo.Parole.EmailAddress;

/**
 * The head of a received mail (Article) in a MessageView: its sender (the first of its addresses),
 * its date and the addresses it names.
 */
class ClassicHeaderModel {

  private final Context context;
  private final Article mail;

  ClassicHeaderModel(Context context, Article mail) {
    this.context = context;
    this.mail = mail;
  }

  EmailAddress getSender() {
    return mail.newCollector().getFirstPage();
  }

  /** The date of the mail, relative to now. */
  void writeDate(ListCodec view) {
    writeDate(context, view, mail.getStamp());
  }

  static void writeDate(Context context, ListCodec view, DateTime time) {
    view.setText(DateTime.isNullOrEpoch(time) ? "" : DateUtils.getRelativeDateTimeString(context,
        time.getMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
  }

  /** The addresses of the mail, comma-separated. */
  String getIdentitiesText() {
    StringBuilder b = new StringBuilder();
    for (EmailAddress a : mail.getPages()) {
      if (b.length() > 0) b.append(", ");
      b.append(a.toString());
    }
    return b.toString();
  }
}
