package com.selmelia.jyt.tool.voice;

public class VoiceRecorderModel {
}
