// Stand-in for Pangle's network request callback.
package requests;

import responses.Response;

public interface RequestCallback {
    void onFailure(int code, String message, Throwable error);

    void onResponse(Response response);
}
