/*
 * Maps a protocol version number to the matching call, callback or reply parser, taken from the
 * V0Parser, V1Parser or V2Parser instance.
 */
package com.solmevia.skyranger.core.entity.parser;

import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.core.entity.parser.v0.V0Parser;
import com.solmevia.skyranger.core.entity.parser.v1.V1Parser;
import com.solmevia.skyranger.core.entity.parser.v2.V2Parser;

class ParserFactory {
    /**
     * Versions outside 0 to 2 return null here; for example, 3 gives null, which Parser turns into
     * an invalid Call on read or a skipped write.
     */
    public static ICallParser getCallParser(int protocolVersion) {
        switch (protocolVersion) {
            case 0:
                return V0Parser.getInstance().getCallParser();
            case 1:
                return V1Parser.getInstance().getCallParser();
            case 2:
                return V2Parser.getInstance().getCallParser();
        }
        return null;
    }

    public static ICallbackParser getCallbackParser(int protocolVersion) {
        switch (protocolVersion) {
            case 0:
                return V0Parser.getInstance().getCallbackParser();
            case 1:
                return V1Parser.getInstance().getCallbackParser();
        }
        // Any version other than 0 or 1 lands here, including negatives and 3 or more, so this
        // method has no null branch.
        return V2Parser.getInstance().getCallbackParser();
    }

    public static IReplyParser getReplyParser(int protocolVersion) {
        switch (protocolVersion) {
            case 0:
                return V0Parser.getInstance().getReplyParser();
            case 1:
                return V1Parser.getInstance().getReplyParser();
        }
        // Same defaulting as callbacks: version 7, for example, returns the version-2 reply
        // parser.
        return V2Parser.getInstance().getReplyParser();
    }
}
