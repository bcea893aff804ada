package com.JalnoVo.Parole.Android.Mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.JalnoVo.Android.Tools.LoaderTask;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.ContactPicker;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Strings;

import java.util.ArrayList;
import java.util.Map;

/**
 * Picks the receivers of a mail from the safe's contacts: the model's ContactPicker lists the
 * identities (node 19) that match the typed text, ticked those the mail goes to; a typed address
 * becomes a new contact (Add). Done gives the ticked ones a mail and takes it from the unticked
 * ones it was not sent to yet.
 */
public class ActivityReceivers extends ParoleActivity {

  private ArticleData mail;
  private ContactPicker picker;
  private ListView list;
  private EditText filter;
  private final ArrayList<Node2> shown = new ArrayList<>();
  private ArrayAdapter<String> rows;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Object arg = getArgument();
    mail = arg instanceof ArticleData ? (ArticleData) arg : null;
    if (mail == null || mail.getDocument() == null) {
      finish();
      return;
    }
    setContentView(R.layout.activity_receivers);
    picker = new ContactPicker(mail, new Strings(mail.getDocument()).fetchNode(19), null, true) {
      @Override protected void onChanged() {}
      @Override protected void onDone() {}
    };
    for (MailIdentity m : mail.getSelection()) picker.setState(m, ContactPicker.RecipientMode.To);
    list = findViewById(R.id.ar_list);
    rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
    list.setAdapter(rows);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.setState(shown.get(position), list.isItemChecked(position) ? ContactPicker.RecipientMode.To : null);
      }
    });
    filter = findViewById(R.id.ar_filter);
    filter.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
      @Override public void afterTextChanged(Editable s) { showContacts(); }
    });
    findViewById(R.id.ar_add).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) { addAddress(); }
    });
    findViewById(R.id.ar_done).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) { done(); }
    });
    showContacts();
  }

  /** Lists the contacts matching the filter once the picker has gathered them. */
  private void showContacts() {
    picker.setFilter(filter.getText().toString());
    new LoaderTask<ArrayList<Node2>>(appContext) {
      @Override public ArrayList<Node2> create() {
        picker.getScheduler().await();
        return new ArrayList<>(picker.items);
      }
      @Override public void onResult(ArrayList<Node2> result) {
        shown.clear();
        rows.clear();
        for (Node2 n : result) {
          if (!(n instanceof MailIdentity) || !((MailIdentity) n).isLocal()) continue;
          shown.add(n);
          rows.add(n.getName() + " <" + ((MailIdentity) n).getAddress() + ">");
        }
        for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, picker.getState(shown.get(i)) != null);
      }
    }.start();
  }

  /** The typed address becomes a contact, ticked. */
  private void addAddress() {
    EmailAddress address = new EmailAddress(filter.getText().toString().trim());
    MailIdentity contact = address.isValid()
        ? mail.getDocument().getAddresses().resolveMessage(address, false, true) : null;
    if (contact == null) {
      Toast.makeText(this, R.string.ar_noAddress, Toast.LENGTH_SHORT).show();
      return;
    }
    picker.setState(contact, ContactPicker.RecipientMode.To);
    filter.setText("");
  }

  private void done() {
    for (Map.Entry<Node2, ContactPicker.RecipientMode> e : picker.getStates().entrySet())
      if (e.getValue() != null && e.getKey() instanceof MailIdentity) mail.addReceiver((MailIdentity) e.getKey());
    for (MailIdentity m : mail.getSelection())
      if (picker.getState(m) == null && !mail.hasSent(m)) mail.remove(m);
    finish();
  }

  @Override
  protected void onDestroy() {
    if (picker != null) picker.close();
    super.onDestroy();
  }
}
