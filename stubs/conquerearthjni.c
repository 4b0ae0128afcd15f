/*
 * Stand-in for the game's native library conquerearthjni (cocos2d-x engine and game logic, C++),
 * which is not in this repository. It holds each native method that the Java bridges declare, and
 * each one only logs what reached the game: one line through android.util.Log, tag
 * "conquerearthjni", the method's name and its arguments separated by spaces (a byte[] as its
 * length, null as "null").
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX_LEN 4096

static void log_line(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "conquerearthjni");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static void add_text(char *line, const char *text)
{
    size_t used = strlen(line);
    snprintf(line + used, LINE_MAX_LEN - used, " %s", text);
}

static void add_string(JNIEnv *env, char *line, jstring value)
{
    if (value == NULL) {
        add_text(line, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    add_text(line, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void add_int(char *line, jint value)
{
    char text[16];
    snprintf(text, sizeof text, "%d", (int) value);
    add_text(line, text);
}

static void add_bool(char *line, jboolean value)
{
    add_text(line, value ? "true" : "false");
}

/* CoreMobile */

JNIEXPORT void JNICALL Java_com_fennonia_CoreMobile_android_SystemChoiceBox_onChoiceSelected(JNIEnv *env, jclass cls, jint index)
{
    char line[LINE_MAX_LEN] = "onChoiceSelected";
    add_int(line, index);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_CoreMobile_android_SystemStore_onGetProductDetail(JNIEnv *env, jclass cls,
        jstring productId, jstring title, jstring description, jstring price)
{
    char line[LINE_MAX_LEN] = "onGetProductDetail";
    add_string(env, line, productId);
    add_string(env, line, title);
    add_string(env, line, description);
    add_string(env, line, price);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_CoreMobile_android_SystemStore_onPurchaseProductFinished(JNIEnv *env, jclass cls,
        jstring purchaseData, jstring dataSignature, jboolean failed, jboolean cancelled, jstring errorMessage)
{
    char line[LINE_MAX_LEN] = "onPurchaseProductFinished";
    add_string(env, line, purchaseData);
    add_string(env, line, dataSignature);
    add_bool(line, failed);
    add_bool(line, cancelled);
    add_string(env, line, errorMessage);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_CoreMobile_android_SystemStore_onGetProductFinished(JNIEnv *env, jclass cls)
{
    log_line(env, "onGetProductFinished");
}

/* GuiMobile */

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_SystemTapjoy_onTapjoyQueryPointsFinished(JNIEnv *env, jclass cls, jint points)
{
    char line[LINE_MAX_LEN] = "onTapjoyQueryPointsFinished";
    add_int(line, points);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_SystemTapjoy_onTapjoySpendPointsFinished(JNIEnv *env, jclass cls, jint points)
{
    char line[LINE_MAX_LEN] = "onTapjoySpendPointsFinished";
    add_int(line, points);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_UITextFieldHelper_onImeHeightChanged(JNIEnv *env, jclass cls, jint imeHeight)
{
    char line[LINE_MAX_LEN] = "onImeHeightChanged";
    add_int(line, imeHeight);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_GuiCommon_handleInterstitialDismiss(JNIEnv *env, jclass cls)
{
    log_line(env, "handleInterstitialDismiss");
}

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_GuiCommon_onTakePhotoFinished(JNIEnv *env, jclass cls,
        jboolean success, jbyteArray photo)
{
    char line[LINE_MAX_LEN] = "onTakePhotoFinished";
    add_bool(line, success);
    if (photo == NULL) {
        add_text(line, "null");
    } else {
        add_int(line, (*env)->GetArrayLength(env, photo));
    }
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennonia_GuiMobile_android_GuiCommon_onWebViewCanceled(JNIEnv *env, jclass cls, jstring url)
{
    char line[LINE_MAX_LEN] = "onWebViewCanceled";
    add_string(env, line, url);
    log_line(env, line);
}
