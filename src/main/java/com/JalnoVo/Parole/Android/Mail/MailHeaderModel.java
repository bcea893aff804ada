package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;

import com.JalnoVo.Android.Tools.ListCodec;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.MailIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of a mail of the safe (ArticleData) in a MessageView: the identities it is from
 * (received) or to (written here), and its date.
 */
class MailHeaderModel {

  private final Context context;
  private final ArticleData mail;
  private final ArrayList<MailIdentity> identities = new ArrayList<>();

  MailHeaderModel(Context context, ArticleData mail) {
    this.context = context;
    this.mail = mail;
  }

  /** Gathers the identities: the senders of a received mail, else the receivers. */
  void prepare() {
    identities.clear();
    if (!mail.isIncoming()) {
      identities.addAll(mail.getSelection());
      return;
    }
    for (MailIdentity m : mail.getIdentities())
      if (m.isLocal()) identities.add(m);
  }

  List<MailIdentity> getIdentityList() {
    return identities;
  }

  Identities getIdentities() {
    return new Identities();
  }

  /** The date the mail was written or last sent. */
  void writeDate(ListCodec view) {
    ClassicHeaderModel.writeDate(context, view, mail.getStamp());
  }

  /** The gathered identities as text. */
  class Identities {
    String getDisplayText() {
      StringBuilder b = new StringBuilder();
      for (MailIdentity m : identities) {
        if (b.length() > 0) b.append(", ");
        b.append(m.getOwnerAddress() == null ? m.getName() : m.getOwnerAddress().toString());
      }
      return b.toString();
    }
  }
}
