/*
 * Version 1 entry point that hands out one shared call, callback and reply parser, each built once
 * with its own V1ParameterWrapperParser. Unlike version 0, calls use V1ServiceWrapperParser for
 * the service header.
 */
package com.solmevia.skyranger.core.entity.parser.v1;

import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultMethodWrapperParser;

public class V1Parser implements IParser {
    /**
     * volatile, so the double-checked read below never sees a partly built parser.
     */
    private static volatile V1Parser instance;
    private final V1CallbackParser v1CallbackParser;
    private final V1CallParser v1CallParser;
    private final V1ReplyParser v1ReplyParser;

    private V1Parser() {
        v1CallbackParser = new V1CallbackParser(new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
        v1CallParser = new V1CallParser(new V1ServiceWrapperParser(), new DefaultMethodWrapperParser(), new V1ParameterWrapperParser());
        v1ReplyParser = new V1ReplyParser(new V1ParameterWrapperParser());
    }

    public static V1Parser getInstance() {
        // The outer check avoids locking after the first call, and the inner check keeps racing
        // threads from creating a second instance.
        if (instance == null) {
            synchronized (V1Parser.class) {
                if (instance == null) {
                    instance = new V1Parser();
                }
            }
        }
        return instance;
    }

    @Override
    public ICallParser getCallParser() {
        return v1CallParser;
    }

    @Override
    public ICallbackParser getCallbackParser() {
        return v1CallbackParser;
    }

    @Override
    public IReplyParser getReplyParser() {
        return v1ReplyParser;
    }
}
