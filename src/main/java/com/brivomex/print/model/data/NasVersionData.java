/*
 * Bean for one NAS API entry: the path of its endpoint and the lowest and highest versions it
 * supports. The info test reads these fields by API name, for example a path of auth.cgi and a
 * maxVersion of 2.
 */
package com.brivomex.print.model.data;

public class NasVersionData {

  private String path;

  private Integer minVersion;

  private Integer maxVersion;

  public String getPath() {
    return path;
  }

  public Integer getMinVersion() {
    return minVersion;
  }

  public Integer getMaxVersion() {
    return maxVersion;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setMinVersion(Integer minVersion) {
    this.minVersion = minVersion;
  }

  public void setMaxVersion(Integer maxVersion) {
    this.maxVersion = maxVersion;
  }
}
