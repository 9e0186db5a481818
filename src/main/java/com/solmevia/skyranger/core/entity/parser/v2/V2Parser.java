/*
 * Lazily creates one shared set of version 2 parsers for calls, callbacks and replies and hands
 * them out through getters. Only the call parser gets the version 2 service wrapper parser; all
 * three use the version 1 parameter encoding, each through its own instance.
 */
package com.solmevia.skyranger.core.entity.parser.v2;

import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.v1.V1ParameterWrapperParser;

public class V2Parser implements IParser {

    private static volatile V2Parser mInstance = null;

    private final V2CallbackParser v2CallbackParser = new V2CallbackParser(new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
    private final V2CallParser v2CallParser = new V2CallParser(new V2ServiceWrapperParser(), new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
    private final V2ReplyParser v2ReplyParser = new V2ReplyParser(new V1ParameterWrapperParser());

    private V2Parser() {
    }

    public static V2Parser getInstance() {
        if (mInstance == null) {
            synchronized (V2Parser.class) {
                // The repeated check under the lock stops two threads that both saw null from
                // building two instances; volatile makes the published instance fully visible to
                // other threads.
                if (mInstance == null) {
                    mInstance = new V2Parser();
                }
            }
        }
        return mInstance;
    }

    @Override
    public ICallParser getCallParser() {
        return v2CallParser;
    }

    @Override
    public ICallbackParser getCallbackParser() {
        return v2CallbackParser;
    }

    @Override
    public IReplyParser getReplyParser() {
        return v2ReplyParser;
    }

}
