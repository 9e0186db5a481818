/*
 * Turns Call, Callback and Reply objects into parcel data and back, handing each one to a parser
 * that ParserFactory picks by protocol version. On read the version is the first int in the
 * parcel; on write it is the object's own field. An unknown version while reading a Call yields a
 * Call flagged invalid. Callback and Reply reading retry with version 0 when the first attempt
 * throws or leaves bytes unread.
 */
package com.solmevia.skyranger.core.entity.parser;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.log.IPCLog;

public class Parser {

    private static final String TAG = "Parser";

    public static Call parserCall(Parcel parcel) {
        ICallParser parser = ParserFactory.getCallParser(parcel.readInt());
        // Only the call lookup can return null; the rest of the parcel stays unread and the caller
        // gets a Call flagged invalid with every other field unset.
        if (parser == null) {
            return Call.obtain().setProtocolInvalidFlag(true);
        }
        return parser.parserCallFromParcel(parcel);
    }

    public static Callback parserCallback(Parcel parcel) {
        // Saved so the fallback below can rewind to before the version int and parse the same
        // bytes again.
        int originPosition = parcel.dataPosition();
        try {
            ICallbackParser parser = ParserFactory.getCallbackParser(parcel.readInt());
            Callback callback = parser.parserCallbackFromParcel(parcel);
            // Leftover bytes mean the chosen layout did not match the sender's, so this case is
            // treated like a parse failure.
            if (parcel.dataAvail() == 0) {
                return callback;
            }
            throw new Exception("Callback parcel data is not empty");
        } catch (Exception e) {
            IPCLog.w(TAG, "[parserCallback]parse callback fail, "
                    + "try to degrade protocol version to match the lower side");
            // The version-0 parser reads from the original position, so it also sees the int the
            // first attempt took as a version; an exception here is not caught.
            parcel.setDataPosition(originPosition);
            ICallbackParser parser = ParserFactory.getCallbackParser(0);
            return parser.parserCallbackFromParcel(parcel);
        }
    }

    public static Reply parserReply(Parcel parcel) {
        int originPosition = parcel.dataPosition();
        try {
            IReplyParser parser = ParserFactory.getReplyParser(parcel.readInt());
            Reply reply = parser.parserReplyFromParcel(parcel);
            if (parcel.dataAvail() == 0) {
                return reply;
            }
            throw new Exception("Reply parcel data is not empty");
        } catch (Exception e) {
            IPCLog.w(TAG, "[parserReply]parse reply fail, "
                    + "try to degrade protocol version to match the lower side");
            parcel.setDataPosition(originPosition);
            IReplyParser parser = ParserFactory.getReplyParser(0);
            return parser.parserReplyFromParcel(parcel);
        }
    }

    public static void writeCall(Call call, Parcel parcel, int parcelableFlags) {
        ICallParser parser = ParserFactory.getCallParser(call.getProtocolVersion());
        // An unknown version writes nothing for the Call, while writeCallback and writeReply fall
        // back to the version-2 parser in that case.
        if (parser != null) {
            parser.writeCallIntoParcel(call, parcel, parcelableFlags);
        }
    }

    public static void writeCallback(Callback callback, Parcel parcel, int parcelableFlags) {
        ICallbackParser parser = ParserFactory.getCallbackParser(callback.getProtocolVersion());
        parser.writeCallbackIntoParcel(callback, parcel, parcelableFlags);
    }

    public static void writeReply(Reply reply, Parcel parcel, int parcelableFlags) {
        IReplyParser parser = ParserFactory.getReplyParser(reply.getProtocolVersion());
        parser.writeReplyIntoParcel(reply, parcel, parcelableFlags);
    }
}
