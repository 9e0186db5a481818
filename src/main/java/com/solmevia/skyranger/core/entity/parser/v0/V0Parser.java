/*
 * Version 0 entry point that hands out one shared call, callback and reply parser. The private
 * constructor builds each once, with its own V0ParameterWrapperParser. Calls use the default
 * service wrapper parser, and calls and callbacks use the default method wrapper parser.
 */
package com.solmevia.skyranger.core.entity.parser.v0;

import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultServiceWrapperParser;

public class V0Parser implements IParser {
    /**
     * volatile, so a thread that sees a non-null instance also sees its final parser fields fully
     * built.
     */
    private static volatile V0Parser instance;
    private final V0CallbackParser v0CallbackParser;
    private final V0CallParser v0CallParser;
    private final V0ReplyParser v0ReplyParser;

    private V0Parser() {
        v0CallbackParser = new V0CallbackParser(new DefaultMethodWrapperParser(), new V0ParameterWrapperParser());
        v0CallParser = new V0CallParser(new DefaultServiceWrapperParser(), new DefaultMethodWrapperParser(), new V0ParameterWrapperParser());
        v0ReplyParser = new V0ReplyParser(new V0ParameterWrapperParser());
    }

    public static V0Parser getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each building one.
        if (instance == null) {
            synchronized (V0Parser.class) {
                if (instance == null) {
                    instance = new V0Parser();
                }
            }
        }
        return instance;
    }

    @Override
    public ICallParser getCallParser() {
        return v0CallParser;
    }

    @Override
    public ICallbackParser getCallbackParser() {
        return v0CallbackParser;
    }

    @Override
    public IReplyParser getReplyParser() {
        return v0ReplyParser;
    }
}
