// Stand-in for the share SDK's OnekeyShareTheme (look of the share dialog).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC,
    SKYBLUE
}
