// Stand-in for the Meizu push SDK's PushNotificationBuilder (how pushed notifications look); the app changes nothing on it.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
