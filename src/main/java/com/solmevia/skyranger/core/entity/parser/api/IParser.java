/*
 * Hands out the parsers for calls, callbacks and replies from a single object.
 */
package com.solmevia.skyranger.core.entity.parser.api;

public interface IParser {

    ICallParser getCallParser();

    ICallbackParser getCallbackParser();

    IReplyParser getReplyParser();
}
