// Stand-in for the Facebook SDK's FacebookRequestError: the error a Graph request answers with.
package com.facebook;

public final class FacebookRequestError {
    /**
     * The SDK's Category also has TRANSIENT, which this stub lacks.
     */
    public enum Category {
        LOGIN_RECOVERABLE,
        OTHER
    }

    private final Category category;
    private final int errorCode;
    private final int subErrorCode;
    private final String errorType;
    private final String errorMessage;
    private final String errorRecoveryMessage;
    private final String errorUserMessage;

    FacebookRequestError(Category category, int errorCode, int subErrorCode, String errorType,
            String errorMessage, String errorRecoveryMessage, String errorUserMessage) {
        this.category = category;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorRecoveryMessage = errorRecoveryMessage;
        this.errorUserMessage = errorUserMessage;
    }

    public Category getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorRecoveryMessage() {
        return errorRecoveryMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + category + ", " + errorCode + ", " + errorType + ": "
                + errorMessage + ")";
    }
}
