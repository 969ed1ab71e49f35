/*
 * The body of a refused request, with a nested error that holds a message and a code. Both are
 * read only through getters.
 */
package com.android.vivino.jsonModels;

/**
 * The body of a refused request: {"error": {"message": "..."}}.
 */
public class ErrorResponse {

    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {

        private String message;
        private String code;

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }
}
