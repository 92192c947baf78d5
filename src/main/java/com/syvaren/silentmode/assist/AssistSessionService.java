/*
 * Session service that answers each new voice interaction session request with a fresh
 * AssistSession built on this service; the args bundle is not read.
 */
package com.syvaren.silentmode.assist;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import unnamed.AssistSession;

@TargetApi(23)
public class AssistSessionService extends VoiceInteractionSessionService {
    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new AssistSession(this);
    }
}
