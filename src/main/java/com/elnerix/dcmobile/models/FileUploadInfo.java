package com.elnerix.dcmobile.models;

/**
 * Details of an upload's HTTP answer; Gson writes it as the "info" object of FileUploadResponse.
 */
public class FileUploadInfo {
    private String statusCode;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
