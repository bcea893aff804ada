package com.JalnoVo.Parole.Android.Mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Connector;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.PropertyList;

/**
 * Writes a mail and sends it: its subject (the mail's name) and text (its field "text") on top,
 * its outbox below (MailControl: the mail to each receiver with its state; send, resend, remove,
 * more receivers). What is typed goes into the mail at once.
 */
public class ActivityVersand extends ParoleActivity {

  /** The field holding the text of the mail. */
  static final String TEXT = "text";

  /** The screen's argument: the mail, and the mail to one receiver to show selected (or null). */
  public static class Params {
    public final ArticleData mailBox;
    public final Connector mail;

    public Params(ArticleData mailBox, Connector mail) {
      this.mailBox = mailBox;
      this.mail = mail;
    }
  }

  private ArticleData mailBox;
  private EditText subject, text;
  MailControl control;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Object arg = getArgument();
    Params params = arg instanceof Params ? (Params) arg
        : new Params(arg instanceof ArticleData ? (ArticleData) arg : null, null);
    mailBox = params.mailBox;
    if (mailBox == null) {
      finish();
      return;
    }
    setContentView(R.layout.activity_versand);
    subject = findViewById(R.id.av_subject);
    text = findViewById(R.id.av_text);
    subject.setText(mailBox.getName());
    text.setText(mailBox.getText());
    TextWatcher save = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
      @Override public void afterTextChanged(Editable s) { save(); }
    };
    subject.addTextChangedListener(save);
    text.addTextChangedListener(save);
    control = (MailControl) getFragmentManager().findFragmentById(R.id.av_outbox);
    control.setContainer(mailBox);
    if (params.mail != null) {
      LazyListView.Selector selector = control.mailList.new Selector();
      control.mailList.setSelector(selector);
      selector.select(params.mail);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // receivers picked meanwhile (ActivityReceivers) show
    if (control != null) control.reloadMails();
  }

  /** Puts the subject and the text into the mail. */
  private void save() {
    mailBox.setName(subject.getText().toString());
    String value = text.getText().toString();
    PropertyList fields = mailBox.getEntries();
    PropertyList.PropertyEntry field = null;
    for (PropertyList.PropertyEntry e : fields)
      if (TEXT.equals(e.getPath())) field = e;
    if (field != null) field.setCachedName(value);
    else fields.createEntry(new FlagEntry(TEXT, getString(R.string.av_text), (short) 0, (byte) 1), value);
    fields.flush();
  }
}
