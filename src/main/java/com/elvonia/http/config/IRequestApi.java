package com.elvonia.http.config;

/**
 * A server call: {@link #getApi()} is the path after the server URL (e.g. "User/login"); the
 * object's own fields are sent as the form fields of the POST.
 */
public interface IRequestApi {

    String getApi();
}
