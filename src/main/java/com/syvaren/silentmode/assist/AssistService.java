/*
 * Empty VoiceInteractionService subclass, declared for API 23 and later.
 */
package com.syvaren.silentmode.assist;

import android.annotation.TargetApi;
import android.service.voice.VoiceInteractionService;

@TargetApi(23)
public class AssistService extends VoiceInteractionService {
}
