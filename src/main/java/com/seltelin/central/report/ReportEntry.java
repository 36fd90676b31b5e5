/*
 * Carries one event log record between ReportClient, which sets its package-private fields
 * directly and writes and reads them, and the callers that read it through getters. The public
 * constructor builds a signed-operation event. It tries each operation number with MessageSigner
 * against the given digest to choose the description.
 */
package com.seltelin.central.report;

import com.seltelin.util.MessageSigner;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One event of the central manager's event log: its number, time (milliseconds since 1970),
 * type code, the address and name of the machine, its description, and any further fields
 * (the process list of a performance event, the digest of a signed operation) as details.
 */
public class ReportEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  /** What operation 0, 1 and 2 of MessageSigner record. */
  private static final String[] OPERATIONS = {"Shutdown", "Restart", "Wake-up"};

  String logId;
  String timestamp;
  String typeCode;
  String ip;
  /**
   * Empty rather than null unless set otherwise, so these fields print and compare without a null
   * check.
   */
  String hostname = "";
  String description = "";
  LinkedHashMap details = new LinkedHashMap();

  /**
   * Only code in this package builds blank entries; ReportClient fills them field by field.
   */
  ReportEntry() {
  }

  /**
   * An operation on a managed system, signed with the system's secret: the description names
   * the operation whose signature the digest is.
   */
  public ReportEntry(String timestamp, String type, String ip, String secret, String digest) {
    this.timestamp = timestamp;
    this.typeCode = type;
    this.ip = ip;
    details.put("Digest", digest);
    // All three operations are tried. If none matches, the description stays "", and if several
    // matched, the last would win. The entry gets no number here; ReportClient.add gives it one.
    for (int op = 0; op < OPERATIONS.length; op++) {
      if (MessageSigner.sign(secret, ip, op).equals(digest))
        description = OPERATIONS[op] + " requested for " + ip;
    }
  }

  public String getLogId() {
    return logId;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public String getTypeCode() {
    return typeCode;
  }

  public String getIp() {
    return ip;
  }

  public String getHostname() {
    return hostname;
  }

  public String getDescription() {
    return description;
  }

  public LinkedHashMap getDetails() {
    return details;
  }
}
