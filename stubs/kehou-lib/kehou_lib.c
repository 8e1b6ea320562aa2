/*
 * Stand-in for the maker's native library "kehou-lib" (libkehou-lib.so), which cannot be had.
 * Implements the four JNI methods of net.quatenex.netstudy.base.util.JniUtil with plain image
 * processing. Pixels are read and written through the Java Bitmap API (getPixels, createBitmap,
 * compress, decodeByteArray; files are read and written with stdio), so it works on a device and
 * on a desktop JVM (Robolectric) alike.
 *
 *   nativeGrayBitmap(bitmap, threshold, targetPath)     grey pixels lighter than threshold*255
 *                                                        become white (paper cleanup); writes targetPath
 *   nativeRemoveColorBitmap(grey, origin, mask, path)   where the original is red (mask bit 4) or
 *                                                        blue (mask bit 8), the grey pixel becomes white
 *   picClarity(path)                                     mean absolute Laplacian of the grey image
 *   picCorrect(path)                                     text skew in degrees (-15..15), found by
 *                                                        the projection-profile method
 * The int methods return 0 on success and -1 on failure; the double ones return 0 on failure.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MASK_RED 4
#define MASK_BLUE 8

typedef struct {
    int w, h;
    jint *px; /* ARGB, row-major */
} img_t;

static void clear_exc(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* bitmap.getPixels into a malloc'ed buffer */
static int read_bitmap(JNIEnv *env, jobject bitmap, img_t *img) {
    if (bitmap == NULL) return -1;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getH = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (!getW || !getH || !getPixels) { clear_exc(env); return -1; }
    img->w = (*env)->CallIntMethod(env, bitmap, getW);
    img->h = (*env)->CallIntMethod(env, bitmap, getH);
    if ((*env)->ExceptionCheck(env) || img->w <= 0 || img->h <= 0) { clear_exc(env); return -1; }
    jsize n = img->w * img->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    if (arr == NULL) { clear_exc(env); return -1; }
    (*env)->CallVoidMethod(env, bitmap, getPixels, arr, 0, img->w, 0, 0, img->w, img->h);
    if ((*env)->ExceptionCheck(env)) { clear_exc(env); (*env)->DeleteLocalRef(env, arr); return -1; }
    img->px = (jint *) malloc(sizeof(jint) * n);
    if (img->px == NULL) { (*env)->DeleteLocalRef(env, arr); return -1; }
    (*env)->GetIntArrayRegion(env, arr, 0, n, img->px);
    (*env)->DeleteLocalRef(env, arr);
    return 0;
}

/* read the file in C and hand the bytes to BitmapFactory.decodeByteArray */
static jobject decode_file(JNIEnv *env, jstring path) {
    if (path == NULL) return NULL;
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *fp = fopen(cpath, "rb");
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (fp == NULL) return NULL;
    fseek(fp, 0, SEEK_END);
    long size = ftell(fp);
    fseek(fp, 0, SEEK_SET);
    if (size <= 0) { fclose(fp); return NULL; }
    jbyte *buf = (jbyte *) malloc(size);
    if (buf == NULL || fread(buf, 1, size, fp) != (size_t) size) { fclose(fp); free(buf); return NULL; }
    fclose(fp);
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) size);
    if (arr == NULL) { clear_exc(env); free(buf); return NULL; }
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize) size, buf);
    free(buf);
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    if (factory == NULL) { clear_exc(env); return NULL; }
    jmethodID decode = (*env)->GetStaticMethodID(env, factory, "decodeByteArray",
            "([BII)Landroid/graphics/Bitmap;");
    if (decode == NULL) { clear_exc(env); return NULL; }
    jobject bmp = (*env)->CallStaticObjectMethod(env, factory, decode, arr, 0, (jint) size);
    if ((*env)->ExceptionCheck(env)) { clear_exc(env); return NULL; }
    (*env)->DeleteLocalRef(env, arr);
    return bmp;
}

/* Bitmap.createBitmap(pixels, w, h, ARGB_8888).compress(PNG|JPEG, 95, ...) written to path */
static int write_file(JNIEnv *env, const img_t *img, jstring path) {
    if (path == NULL) return -1;
    jsize n = img->w * img->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    if (arr == NULL) { clear_exc(env); return -1; }
    (*env)->SetIntArrayRegion(env, arr, 0, n, img->px);

    jclass bmpCls = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cfgCls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jclass fmtCls = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    if (!bmpCls || !cfgCls || !fmtCls) { clear_exc(env); return -1; }
    jfieldID argbField = (*env)->GetStaticFieldID(env, cfgCls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    jobject argb = (*env)->GetStaticObjectField(env, cfgCls, argbField);
    jmethodID create = (*env)->GetStaticMethodID(env, bmpCls, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jobject out = (*env)->CallStaticObjectMethod(env, bmpCls, create, arr, img->w, img->h, argb);
    if ((*env)->ExceptionCheck(env) || out == NULL) { clear_exc(env); return -1; }

    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    size_t len = strlen(cpath);
    int png = len >= 4 && strcmp(cpath + len - 4, ".png") == 0;
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    jfieldID fmtField = (*env)->GetStaticFieldID(env, fmtCls, png ? "PNG" : "JPEG",
            "Landroid/graphics/Bitmap$CompressFormat;");
    jobject fmt = (*env)->GetStaticObjectField(env, fmtCls, fmtField);

    /* compress into memory, then write the bytes with stdio */
    jclass bosCls = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
    if (bosCls == NULL) { clear_exc(env); return -1; }
    jmethodID bosInit = (*env)->GetMethodID(env, bosCls, "<init>", "()V");
    jobject bos = (*env)->NewObject(env, bosCls, bosInit);
    jmethodID compress = (*env)->GetMethodID(env, bmpCls, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z");
    jboolean ok = (*env)->CallBooleanMethod(env, out, compress, fmt, 95, bos);
    if ((*env)->ExceptionCheck(env)) { clear_exc(env); ok = JNI_FALSE; }
    int failed = !ok;
    if (ok) {
        jmethodID toBytes = (*env)->GetMethodID(env, bosCls, "toByteArray", "()[B");
        jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, bos, toBytes);
        if ((*env)->ExceptionCheck(env) || bytes == NULL) {
            clear_exc(env);
            failed = 1;
        } else {
            jsize blen = (*env)->GetArrayLength(env, bytes);
            jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
            const char *wpath = (*env)->GetStringUTFChars(env, path, NULL);
            FILE *fp = fopen(wpath, "wb");
            (*env)->ReleaseStringUTFChars(env, path, wpath);
            if (fp == NULL || fwrite(data, 1, blen, fp) != (size_t) blen) failed = 1;
            if (fp != NULL && fclose(fp) != 0) failed = 1;
            (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
        }
    }
    jmethodID recycle = (*env)->GetMethodID(env, bmpCls, "recycle", "()V");
    (*env)->CallVoidMethod(env, out, recycle);
    clear_exc(env);
    (*env)->DeleteLocalRef(env, arr);
    return failed ? -1 : 0;
}

static inline int red(jint c) { return (c >> 16) & 0xFF; }
static inline int green(jint c) { return (c >> 8) & 0xFF; }
static inline int blue(jint c) { return c & 0xFF; }
static inline int luma(jint c) { return (red(c) * 299 + green(c) * 587 + blue(c) * 114) / 1000; }

JNIEXPORT jint JNICALL
Java_net_quatenex_netstudy_base_util_JniUtil_nativeGrayBitmap(JNIEnv *env, jclass clazz,
        jobject bitmap, jfloat threshold, jstring path) {
    img_t img;
    if (read_bitmap(env, bitmap, &img) != 0) return -1;
    if (threshold < 0) threshold = 0;
    if (threshold > 1) threshold = 1;
    int limit = (int) (threshold * 255);
    for (int i = 0; i < img.w * img.h; i++) {
        int y = luma(img.px[i]);
        if (y >= limit) {
            img.px[i] = (jint) 0xFFFFFFFF;
        } else {
            img.px[i] = (jint) (0xFF000000u | (y << 16) | (y << 8) | y);
        }
    }
    int rc = write_file(env, &img, path);
    free(img.px);
    return rc;
}

JNIEXPORT jint JNICALL
Java_net_quatenex_netstudy_base_util_JniUtil_nativeRemoveColorBitmap(JNIEnv *env, jclass clazz,
        jobject grey, jobject origin, jint mask, jstring path) {
    img_t g, o;
    if (read_bitmap(env, grey, &g) != 0) return -1;
    if (read_bitmap(env, origin, &o) != 0) { free(g.px); return -1; }
    if (g.w != o.w || g.h != o.h) { free(g.px); free(o.px); return -1; }
    for (int i = 0; i < g.w * g.h; i++) {
        int r = red(o.px[i]), gr = green(o.px[i]), b = blue(o.px[i]);
        int isRed = r > 100 && r - gr > 50 && r - b > 50;
        int isBlue = b > 100 && b - r > 40 && b - gr > 20;
        if (((mask & MASK_RED) && isRed) || ((mask & MASK_BLUE) && isBlue)) {
            g.px[i] = (jint) 0xFFFFFFFF;
        }
    }
    int rc = write_file(env, &g, path);
    free(g.px);
    free(o.px);
    return rc;
}

/* grey image scaled down so that its longer side is at most maxSide */
static unsigned char *grey_small(const img_t *img, int maxSide, int *ow, int *oh) {
    int step = 1;
    while ((img->w > img->h ? img->w : img->h) / step > maxSide) step++;
    int w = img->w / step, h = img->h / step;
    if (w < 3 || h < 3) return NULL;
    unsigned char *g = (unsigned char *) malloc(w * h);
    if (g == NULL) return NULL;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            g[y * w + x] = (unsigned char) luma(img->px[(y * step) * img->w + x * step]);
    *ow = w;
    *oh = h;
    return g;
}

JNIEXPORT jdouble JNICALL
Java_net_quatenex_netstudy_base_util_JniUtil_picClarity(JNIEnv *env, jclass clazz, jstring path) {
    jobject bmp = decode_file(env, path);
    img_t img;
    if (bmp == NULL || read_bitmap(env, bmp, &img) != 0) return 0;
    int w, h;
    unsigned char *g = grey_small(&img, 800, &w, &h);
    free(img.px);
    if (g == NULL) return 0;
    double sum = 0;
    long n = 0;
    for (int y = 1; y < h - 1; y++) {
        for (int x = 1; x < w - 1; x++) {
            int lap = 4 * g[y * w + x] - g[(y - 1) * w + x] - g[(y + 1) * w + x]
                    - g[y * w + x - 1] - g[y * w + x + 1];
            sum += abs(lap);
            n++;
        }
    }
    free(g);
    return n > 0 ? sum / n : 0;
}

JNIEXPORT jdouble JNICALL
Java_net_quatenex_netstudy_base_util_JniUtil_picCorrect(JNIEnv *env, jclass clazz, jstring path) {
    jobject bmp = decode_file(env, path);
    img_t img;
    if (bmp == NULL || read_bitmap(env, bmp, &img) != 0) return 0;
    int w, h;
    unsigned char *g = grey_small(&img, 400, &w, &h);
    free(img.px);
    if (g == NULL) return 0;
    /* dark pixels are ink */
    long total = 0;
    for (int i = 0; i < w * h; i++) total += g[i];
    int limit = (int) (total / (w * h)) - 30;
    double bestScore = -1, bestAngle = 0;
    int bins = w + h;
    double *rows = (double *) malloc(sizeof(double) * bins * 2);
    if (rows == NULL) { free(g); return 0; }
    for (int a10 = -150; a10 <= 150; a10 += 5) {
        double angle = a10 / 10.0 * M_PI / 180.0;
        double sn = sin(angle), cs = cos(angle);
        memset(rows, 0, sizeof(double) * bins * 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (g[y * w + x] < limit) {
                    /* row index of the pixel after rotating the page by -angle */
                    int r = (int) lround(y * cs - x * sn) + bins;
                    if (r >= 0 && r < bins * 2) rows[r] += 1;
                }
            }
        }
        /* sharp row profile (text lines aligned) gives the largest sum of squared differences */
        double score = 0;
        for (int i = 1; i < bins * 2; i++) {
            double d = rows[i] - rows[i - 1];
            score += d * d;
        }
        if (score > bestScore) {
            bestScore = score;
            bestAngle = a10 / 10.0;
        }
    }
    free(rows);
    free(g);
    return bestAngle;
}
