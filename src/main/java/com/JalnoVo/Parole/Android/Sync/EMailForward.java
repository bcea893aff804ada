/*
 * Sends mail by finding a Reply record for the sender's domain and forwarding through a
 * MailHandler. Handlers are cached by name and reused. bareHost fills the record maps: it asks a
 * handler for info and stores the result in servers under its status and in accounts under its
 * detail.
 */
package com.JalnoVo.Parole.Android.Sync;

import android.util.Log;

import app.util.StringUtils;

import com.JalnoVo.Parole.codec.WearMessages;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailSender;

import java.util.HashMap;

/**
 * Mail-Sender mit Cache pro E-Mail-Server
 */
public class EMailForward extends MailSender {

  // Dienst -> Eintrag
  private HashMap<String, WearMessages.Reply> accounts = new HashMap<>();
  // Adresse -> Eintrag
  private HashMap<String, WearMessages.Reply> servers = new HashMap<>();
  // Server -> Handler
  private HashMap<String, MailHandler> handlers = new HashMap<>();

  // MailHandler pro Server-Name auch cachen
  private MailHandler getHandler(String server) {
    MailHandler mh = handlers.get(server);
    if (mh != null) return mh;
    mh = new MailHandler(server);
    handlers.put(server, mh);
    return mh;
  }

  @Override
  protected boolean deliver(EmailAddress from, EmailAddress to, String subject, int headers, String[] body) {
    if (from == null) return false;
    // Records are keyed by the sender's domain, and a missing record means the sender is not known
    // yet.
    WearMessages.Reply info = servers.get(from.domain);
    if (info == null) {
      // Unbekannter Absender: Dienst aus dem zweiten Eintrag nachladen
      if (headers == 1 && body != null && body.length >= 2) {
        bareHost(body[1]);
        info = servers.get(from.domain);
      }
    }
    if (info == null) return false;
    MailHandler handler = getHandler(info.detail);
    if (handler == null) return false;
    // Forwarding errors are logged and reported as false.
    try {
      return handler.forward(from, to, subject, headers, body);
    } catch (Exception e) {
      Log.e("EMailForward", "send", e);
    }
    return false;
  }

  protected String bareHost(String service) {
    if (StringUtils.isEmpty(service)) return null;
    WearMessages.Reply info = accounts.get(service);
    // A service already in accounts answers from cache without asking a handler.
    if (info != null) return info.status;
    MailHandler handler = getHandler(service);
    try {
      info = handler.fetchInfo();
    } catch (Exception e) {
      Log.e("EMailForward", "?", e);
    }
    // A failed or empty fetch leaves both maps unchanged and returns null.
    if (info == null) return null;
    // Kartiere die Adresse
    servers.put(info.status, info);
    accounts.put(info.detail, info);
    return info.status;
  }
}
