// Stand-in for the Facebook SDK's GraphResponse: a raw JSON answer or an error; never more pages.
package com.facebook;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /** The local Graph answers in one page, so there is never a next page. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        // Always null here; the SDK gives a request whenever the response has a next page.
        return null;
    }
}
