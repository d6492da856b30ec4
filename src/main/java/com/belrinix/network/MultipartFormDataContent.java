package com.belrinix.network;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.MultipartContent;

/**
 * A multipart/form-data body: each part carries a Content-Disposition with its field name and,
 * for files, the file name.
 */
public class MultipartFormDataContent extends MultipartContent {

    public MultipartFormDataContent() {
        setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", getBoundary()));
    }

    /**
     * Adds the part as form field {@code name}; a non-null {@code fileName} marks it as a file.
     */
    public MultipartFormDataContent addPart(MultipartContent.Part part, String name, String fileName) {
        String disposition = "form-data; name=\"" + name + "\"";
        if (fileName != null) {
            disposition += "; filename=\"" + fileName + "\"";
        }
        HttpHeaders headers = part.getHeaders() != null ? part.getHeaders() : new HttpHeaders();
        headers.set("Content-Disposition", disposition);
        part.setHeaders(headers);
        addPart(part);
        return this;
    }
}
