/*
 * Builds a new mail session from the current alert settings on every send, so changed settings
 * apply to the next message without a restart. sendTestMail is the only entry point: it wraps send
 * and turns a MessagingException into a logged warning, so the caller is never told whether the
 * mail went out.
 */
package com.seltelin.mail;

import com.seltelin.central.AlertSettings;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the central manager's e-mail through the SMTP server that the alert settings name.
 */
public class SmcMail {

  private static Logger log = Logger.getLogger("com.seltelin.SmcMail");

  private AlertSettings settings;

  public SmcMail(AlertSettings settings) {
    this.settings = settings;
  }

  /** Sends a test message to the alert recipients; a failure is logged. */
  public void sendTestMail() {
    try {
      send("SMC test message", "This is a test message from the central manager.");
    }
    catch (MessagingException e) {
      log.log(Level.WARNING, "Test mail could not be sent", e);
    }
  }

  private void send(String subject, String text) throws MessagingException {
    Properties p = new Properties();
    p.put("mail.smtp.host", settings.getMailServer());
    p.put("mail.smtp.port", String.valueOf(settings.getMailPort()));
    // A non-empty sender user name turns on SMTP authentication and the authenticated send below;
    // an empty one sends without logging in.
    boolean login = settings.getSendersUsername().length() > 0;
    p.put("mail.smtp.auth", String.valueOf(login));
    Session session = Session.getInstance(p);

    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(settings.getSendersEmailAddress()));
    // parse accepts a comma-separated list, so one setting can name several recipients.
    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(settings.getEmailAddress()));
    msg.setSubject(subject);
    msg.setSentDate(new Date());
    msg.setText(text);
    if (login)
      Transport.send(msg, settings.getSendersUsername(), settings.getSendersPassword());
    else
      Transport.send(msg);
  }
}
