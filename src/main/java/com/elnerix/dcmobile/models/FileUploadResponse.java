package com.elnerix.dcmobile.models;

/**
 * The result of an upload as FileUpload hands it to JS: Gson writes it as JSON with status, data
 * (the server's body), error (the error body or failure text) and info.
 */
public class FileUploadResponse {
    private boolean status;
    private String data;
    private String error;
    private FileUploadInfo info;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setInfo(FileUploadInfo info) {
        this.info = info;
    }
}
