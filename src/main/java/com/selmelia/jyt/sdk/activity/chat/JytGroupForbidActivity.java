package com.selmelia.jyt.sdk.activity.chat;

public class JytGroupForbidActivity {
}
