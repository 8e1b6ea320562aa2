/*
 * Stand-in for pelbezo's native library "cadlib" (loaded by pelbezo.common.VPUtils in its
 * static block). It holds the one native method VPUtils declares:
 *   public static native boolean VPFileExists(String filename);
 * which answers whether a file exists, via stat(2).
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jboolean JNICALL
Java_pelbezo_common_VPUtils_VPFileExists(JNIEnv *env, jclass clazz, jstring filename)
{
    (void) clazz;
    if (filename == NULL) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    struct stat st;
    int rc = stat(path, &st);
    (*env)->ReleaseStringUTFChars(env, filename, path);
    return rc == 0 ? JNI_TRUE : JNI_FALSE;
}
