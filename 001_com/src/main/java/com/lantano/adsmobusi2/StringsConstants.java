/*
 * Fixed texts for logging: DEBUG prefixes name ad events, and ERROR texts explain rejected
 * arguments or failed ad responses.
 */
package com.lantano.adsmobusi2;

final class StringsConstants {
    private StringsConstants() {
    }

    final class DEBUG {
        static final String LOAD = "Load:";
        static final String CLICK = "Click:";
        static final String CLOSE = "Close:";
        static final String SHOW = "Show:";
    }

    /**
     * NO_FILL is logged with the server's error code appended, and PARSING_JSON when a response
     * can't be parsed.
     */
    final class ERROR {
        static final String NO_CONTEXT = "Context must be NOT null";
        static final String NULL_PARAMS = "One or more arguments are NULL";
        static final String WRONG_TYPE = "AdConfig has wrong AdType";
        static final String NO_FILL = "No fill";
        static final String PARSING_JSON = "Bad response";
    }
}
