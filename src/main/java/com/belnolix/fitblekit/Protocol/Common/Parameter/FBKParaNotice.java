/*
 * Carries one on/off flag per notice source for a tracker setting, read through the is- getters.
 * The class has no setters, so callers assign the public fields directly. Every flag starts false,
 * so an untouched instance has all notice sources off.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * Which phone notices the tracker shows.
 */
public class FBKParaNotice {

    public boolean missedCall;
    public boolean mail;
    public boolean message;
    public boolean weChat;
    public boolean QQ;
    public boolean skype;
    public boolean whatsAPP;
    public boolean faceBook;
    public boolean others;

    public boolean isMissedCall() {
        return missedCall;
    }

    public boolean isMail() {
        return mail;
    }

    public boolean isMessage() {
        return message;
    }

    public boolean isWeChat() {
        return weChat;
    }

    public boolean isQQ() {
        return QQ;
    }

    public boolean isSkype() {
        return skype;
    }

    public boolean isWhatsAPP() {
        return whatsAPP;
    }

    public boolean isFaceBook() {
        return faceBook;
    }

    public boolean isOthers() {
        return others;
    }
}
