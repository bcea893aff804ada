package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Connector;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;

import java.util.Collections;

/**
 * Shows the mail to one receiver in a row of the outbox (MailControl): who it is from and to, as
 * icons and lines, and the mail's texts.
 */
public class MailRenderer {

  private final Context context;

  public MailRenderer(Context context) {
    this.context = context;
  }

  /** Writes one line of the row. */
  public abstract static class LineWriter {
    protected abstract void write(CharSequence text);
  }

  public Info getInfo(ArticleData mailBox, Connector mail) {
    return new Info(mailBox, mail);
  }

  /** The parts of one mail. */
  public class Info {
    private final ArticleData mailBox;
    private final Connector mail;

    Info(ArticleData mailBox, Connector mail) {
      this.mailBox = mailBox;
      this.mail = mail;
    }

    public void showSender(IdentityIcons icons, LineWriter line) {
      show(mail.getSource(), R.string.mc_from, icons, line);
    }

    public void showReceiver(IdentityIcons icons, LineWriter line) {
      show(mail.getTarget(), R.string.mc_to, icons, line);
    }

    private void show(MailIdentity m, int format, IdentityIcons icons, LineWriter line) {
      icons.setList(m == null ? null : Collections.singletonList(m));
      EmailAddress a = m == null ? null : m.getOwnerAddress();
      line.write(context.getString(format, a == null ? "?" : a.toString()));
    }

    /** The subject and text of the mail, in the row's text area, which starts unscrolled. */
    public void showTexts(SelfScrollableContainer textArea) {
      String subject = mailBox == null ? null : mailBox.getName();
      String text = mailBox == null ? null : mailBox.getText();
      ((TextView) textArea.findViewById(R.id.vz_text)).setText((subject == null ? "" : subject) + "\n" + (text == null ? "" : text));
      textArea.scrollTo(0, 0);
    }
  }
}
