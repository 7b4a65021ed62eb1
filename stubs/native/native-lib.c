/*
 * Stand-in for the app's missing native library "native-lib". FireBaseInitializeApp loads it and
 * calls StringADMobCode() at start; the real library only hands the ad network its seven
 * "::"-separated unit ids. This one returns placeholders, in the order the app reads them:
 * publisher, app, banner, banner rectangle, interstitial, native, app open.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_dev_andro_expirydatereminder_dp_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "placeholder-publisher::placeholder-app::placeholder-banner::placeholder-banner-rectangle::"
            "placeholder-interstitial::placeholder-native::placeholder-app-open");
}
