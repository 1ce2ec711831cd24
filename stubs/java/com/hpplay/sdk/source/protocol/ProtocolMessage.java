package com.hpplay.sdk.source.protocol;

/**
 * Stand-in for the cast SDK's protocol message type; the callers only name it.
 */
public class ProtocolMessage {
}
