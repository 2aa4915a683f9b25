/*
 * native-lib: the server addresses SplashActivity asks for. STUB_BASE_URL is set by the build
 * (pom.xml, property stub.host and stub.port). stringFromJNI hands the base URL in the form
 * SplashActivity reads back: Base64, each character behind one filler character.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#ifndef STUB_BASE_URL
#define STUB_BASE_URL "http://127.0.0.1:8089/"
#endif

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL
Java_com_example_livevideoaudiocall_avactivity_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    const unsigned char *in = (const unsigned char *) STUB_BASE_URL;
    size_t n = strlen(STUB_BASE_URL), k = 0;
    char *out = malloc(((n + 2) / 3) * 8 + 1);
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        for (int j = 0; j < 4; j++) {
            out[k++] = 'x';
            out[k++] = (j <= 1 || i + j <= n) ? B64[(v >> (18 - 6 * j)) & 63] : '=';
        }
    }
    out[k] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_example_livevideoaudiocall_avactivity_SplashActivity_videoAgoraUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, STUB_BASE_URL "video/api.php");
}

JNIEXPORT jstring JNICALL
Java_com_example_livevideoaudiocall_avactivity_SplashActivity_audioAgoraUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, STUB_BASE_URL "audio/api.php");
}
