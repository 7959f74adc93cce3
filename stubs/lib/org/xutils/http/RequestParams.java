// Replacement of xUtils3's RequestParams: the address and parameters of one request; HttpManager sends them.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    final String uri;
    final List<Param> queryParams = new ArrayList<>();
    final List<Param> bodyParams = new ArrayList<>();
    boolean multipart;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** A null value is left out of the request. */
    public void addQueryStringParameter(String name, String value) {
        if (value != null) {
            queryParams.add(new Param(name, value));
        }
    }

    /** A null value is left out of the request. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.add(new Param(name, value));
        }
    }

    /** A file makes the body multipart/form-data; a null file is left out. */
    public void addBodyParameter(String name, File file) {
        if (file != null) {
            bodyParams.add(new Param(name, file));
        }
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    boolean isMultipart() {
        if (multipart) {
            return true;
        }
        for (Param param : bodyParams) {
            if (param.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    static final class Param {
        final String name;
        final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
