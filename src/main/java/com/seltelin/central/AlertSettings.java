/*
 * Loads the whole file into a fresh Properties object and swaps it in, so the getters always see
 * one complete read. Every getter goes through get, which trims the value and turns a missing key
 * into an empty string. Only getMailPort converts its value, and it defaults to 25. The logger is
 * static, so it does not travel with the object.
 */
package com.seltelin.central;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The settings of the central manager's e-mail alerts, read from a properties file
 * (alerts.properties in its working directory): mail_server, mail_port, email_address (the
 * recipients, separated by commas), senders_email_address, and senders_email_username and
 * senders_email_password when the server wants a login. It travels by RMI; the central manager
 * reads the file again when it is handed back.
 */
public class AlertSettings implements Serializable {

  private static Logger log = Logger.getLogger("com.seltelin.AlertSettings");

  private String fileName;
  private Properties settings = new Properties();

  public AlertSettings(String fileName) {
    this.fileName = fileName;
    load();
  }

  /** Reads the settings again from the file. */
  public synchronized void load() {
    // Loading into a new object instead of the current one drops keys that were removed from the
    // file. If the read fails, the empty object still replaces the old settings, so every getter
    // then returns empty text and the port is 25.
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(fileName)) {
      p.load(in);
    }
    catch (IOException e) {
      log.log(Level.WARNING, "Could not read " + fileName, e);
    }
    settings = p;
  }

  private String get(String key) {
    return settings.getProperty(key, "").trim();
  }

  public String getMailServer() {
    return get("mail_server");
  }

  /** The SMTP port; 25 when none is set. */
  public int getMailPort() {
    // Text that is not a number, such as 25a, throws NumberFormatException.
    return get("mail_port").length() == 0 ? 25 : Integer.parseInt(get("mail_port"));
  }

  public String getEmailAddress() {
    return get("email_address");
  }

  public String getSendersEmailAddress() {
    return get("senders_email_address");
  }

  public String getSendersUsername() {
    return get("senders_email_username");
  }

  public String getSendersPassword() {
    return get("senders_email_password");
  }
}
