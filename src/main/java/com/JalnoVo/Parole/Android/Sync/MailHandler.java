package com.JalnoVo.Parole.Android.Sync;

import app.resolve.ResolverRegistry;
import app.serial.ByteTransform;

import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.codec.WearMessages;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

/**
 * Speaks SMTP to one mail server, given as [user[:password]@]host[:port] (the user may be a mail
 * address; port 25 by default; with a password the client logs in): tells what the server serves
 * and forwards mails through it. A server given as a URL (the sync server) takes posts instead,
 * through the provider ResolverRegistry gives for it.
 */
public class MailHandler {

  private final String server;
  private final String user, password, host;
  private final int port;

  public MailHandler(String server) {
    this.server = server;
    if (server.contains("://")) {
      user = password = null;
      host = server;
      port = 0;
      return;
    }
    int at = server.lastIndexOf('@');
    String login = at < 0 ? null : server.substring(0, at);
    String address = server.substring(at + 1);
    int colon = login == null ? -1 : login.indexOf(':');
    user = colon < 0 ? login : login.substring(0, colon);
    password = colon < 0 ? null : login.substring(colon + 1);
    colon = address.lastIndexOf(':');
    host = colon < 0 ? address : address.substring(0, colon);
    port = colon < 0 ? 25 : Integer.parseInt(address.substring(colon + 1));
  }

  /** Posts data to the server under payload (the request it answers); false when it isn't reached. */
  public boolean send(String payload, byte[] data) {
    ResolverRegistry.Provider provider = ResolverRegistry.findProvider(server);
    ByteTransform post = provider == null ? null : provider.openWithName(null, payload);
    return post != null && post.apply(data) != null;
  }

  private Session session() {
    Properties p = new Properties();
    p.put("mail.smtp.host", host);
    p.put("mail.smtp.port", String.valueOf(port));
    p.put("mail.smtp.auth", String.valueOf(password != null));
    p.put("mail.smtp.connectiontimeout", "20000");
    p.put("mail.smtp.timeout", "20000");
    return Session.getInstance(p);
  }

  private Transport connect(Session session) throws MessagingException {
    Transport t = session.getTransport("smtp");
    t.connect(host, port, user, password);
    return t;
  }

  /**
   * Connects to the server (logging in) and tells the mail domain it sends for (status: the
   * user's domain when the user is a mail address, else the host) and the server (detail).
   */
  public WearMessages.Reply fetchInfo() throws MessagingException {
    connect(session()).close();
    WearMessages.Reply info = new WearMessages.Reply();
    EmailAddress login = user == null ? null : new EmailAddress(user);
    info.status = login != null && login.isValid() ? login.domain : host;
    info.detail = server;
    return info;
  }

  /**
   * Sends a text mail from from to to. The text is the body's lines; with headers 1 only the first
   * is text, the second names the service the mail was routed by (see EMailForward).
   */
  public boolean forward(EmailAddress from, EmailAddress to, String subject, int headers, String[] body)
      throws MessagingException, UnsupportedEncodingException {
    Session session = session();
    MimeMessage mail = new MimeMessage(session);
    mail.setFrom(address(from));
    mail.setRecipient(Message.RecipientType.TO, address(to));
    mail.setSubject(subject == null ? "" : subject, "UTF-8");
    mail.setSentDate(new Date());
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < body.length && (headers != 1 || i < 1); i++) {
      if (i > 0) text.append('\n');
      if (body[i] != null) text.append(body[i]);
    }
    mail.setText(text.toString(), "UTF-8");
    mail.saveChanges();
    Transport t = connect(session);
    try {
      t.sendMessage(mail, mail.getAllRecipients());
    } finally {
      t.close();
    }
    return true;
  }

  private static InternetAddress address(EmailAddress a) throws UnsupportedEncodingException {
    return new InternetAddress(a.getAddress(), a.getDisplayName(), "UTF-8");
  }
}
