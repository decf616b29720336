/*
 * Maps the data block of a NAS info reply to one NasVersionData per API name; Jackson binds each
 * field from the dotted key in its @JsonProperty, not from the field name.
 */
package com.brivomex.print.model.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NasInfoData {
  /**
   * An API that is absent from the reply leaves its field null, so callers must check each getter
   * before reading versions.
   */
  @JsonProperty("SYNO.API.Auth")
  private NasVersionData synoAuthApiData;

  @JsonProperty("SYNO.FileStation.List")
  private NasVersionData synoFileStationListData;

  @JsonProperty("SYNO.FileStation.Upload")
  private NasVersionData synoFileStationUploadData;

  @JsonProperty("SYNO.FileStation.Download")
  private NasVersionData synoFileStationDownloadData;

  /**
   * Serializing through Jackson also writes the dotted keys, because the field annotation renames
   * the linked getter's property.
   */
  public NasVersionData getSynoAuthApiData() {
    return synoAuthApiData;
  }

  public NasVersionData getSynoFileStationListData() {
    return synoFileStationListData;
  }

  public NasVersionData getSynoFileStationUploadData() {
    return synoFileStationUploadData;
  }

  public NasVersionData getSynoFileStationDownloadData() {
    return synoFileStationDownloadData;
  }

  public void setSynoAuthApiData(NasVersionData synoAuthApiData) {
    this.synoAuthApiData = synoAuthApiData;
  }

  public void setSynoFileStationListData(NasVersionData synoFileStationListData) {
    this.synoFileStationListData = synoFileStationListData;
  }

  public void setSynoFileStationUploadData(NasVersionData synoFileStationUploadData) {
    this.synoFileStationUploadData = synoFileStationUploadData;
  }

  public void setSynoFileStationDownloadData(NasVersionData synoFileStationDownloadData) {
    this.synoFileStationDownloadData = synoFileStationDownloadData;
  }
}
