/*
 * Bean holding one session id, sid, from a NAS login reply.
 */
package com.brivomex.print.model.data;

public class NasCredentialData {

  private String sid;

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
