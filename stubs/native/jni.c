/*
 * Stand-in for the native game, library "jni". Each native method that the Java side declares
 * reports its call and arguments on one line through Java's System.out, and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
            "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* A Java string as C text, in one of a few per-thread buffers, so one line can hold several. */
static const char *S(JNIEnv *env, jstring s) {
    static __thread char ring[4][1024];
    static __thread int next;
    char *buf = ring[next++ & 3];
    if (s == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, sizeof ring[0], "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static int N(JNIEnv *env, jobjectArray a) {
    return a == NULL ? -1 : (*env)->GetArrayLength(env, a);
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_com_alnetia_tf_##cls##_##name(JNIEnv *env, jclass cls

/* JNILib */
FN(JNILib, keyPress), jint k) { say(env, "JNILib.keyPress(%d)", k); }
FN(JNILib, musicFinished), jint v) { say(env, "JNILib.musicFinished(%d)", v); }
FN(JNILib, enterTextOnKeyboard), jstring t, jint start, jint before, jint count) {
    say(env, "JNILib.enterTextOnKeyboard(%s, %d, %d, %d)", S(env, t), start, before, count);
}
FN(JNILib, enterTextOnKeyboardDone)) { say(env, "JNILib.enterTextOnKeyboardDone()"); }
FN(JNILib, sendRemoteNotificationEvent), jobjectArray p) {
    say(env, "JNILib.sendRemoteNotificationEvent([%d])", N(env, p));
}
FN(JNILib, adAdmobLoadGood), jint id) { say(env, "JNILib.adAdmobLoadGood(%d)", id); }
FN(JNILib, adAdmobLoadBad), jint id) { say(env, "JNILib.adAdmobLoadBad(%d)", id); }
FN(JNILib, accelerometer), jfloat x, jfloat y, jfloat z) {
    say(env, "JNILib.accelerometer(%g, %g, %g)", x, y, z);
}
FN(JNILib, handleTouches)) { say(env, "JNILib.handleTouches()"); }
FN(JNILib, handleKeypresses)) { say(env, "JNILib.handleKeypresses()"); }
FN(JNILib, touch), jint finger, jint action, jfloat x, jfloat y) {
    say(env, "JNILib.touch(%d, %d, %g, %g)", finger, action, x, y);
}
FN(JNILib, init), jstring apk) { say(env, "JNILib.init(%s)", S(env, apk)); }
FN(JNILib, setPackageName), jstring p) { say(env, "JNILib.setPackageName(%s)", S(env, p)); }
FN(JNILib, gotActivityResults), jstring s, jint code) {
    say(env, "JNILib.gotActivityResults(%s, %d)", S(env, s), code);
}
FN(JNILib, remoteNotificationRegistered), jstring t) {
    say(env, "JNILib.remoteNotificationRegistered(%s)", S(env, t));
}
FN(JNILib, remoteNotificationRegistrationFailed), jstring t) {
    say(env, "JNILib.remoteNotificationRegistrationFailed(%s)", S(env, t));
}
FN(JNILib, nativeResize), jint w, jint h, jfloat density) {
    say(env, "JNILib.nativeResize(%d, %d, %g)", w, h, density);
}
FN(JNILib, setUserDocumentsDir), jstring d) { say(env, "JNILib.setUserDocumentsDir(%s)", S(env, d)); }
FN(JNILib, setApplicationDocumentsDir), jstring d) {
    say(env, "JNILib.setApplicationDocumentsDir(%s)", S(env, d));
}
FN(JNILib, setLocales), jstring lang, jstring country) {
    say(env, "JNILib.setLocales(%s, %s)", S(env, lang), S(env, country));
}
FN(JNILib, onResume)) { say(env, "JNILib.onResume()"); }
FN(JNILib, onPause)) { say(env, "JNILib.onPause()"); }
FN(JNILib, onDestroy)) { say(env, "JNILib.onDestroy()"); }
FN(JNILib, onStop)) { say(env, "JNILib.onStop()"); }
FN(JNILib, onRestart)) { say(env, "JNILib.onRestart()"); }
FN(JNILib, onStart)) { say(env, "JNILib.onStart()"); }
FN(JNILib, step)) { say(env, "JNILib.step()"); }
FN(JNILib, soundLoaded), jint id) { say(env, "JNILib.soundLoaded(%d)", id); }

/* TfAskRating */
FN(TfAskRating, ratedYes)) { say(env, "TfAskRating.ratedYes()"); }
FN(TfAskRating, ratedNo)) { say(env, "TfAskRating.ratedNo()"); }
FN(TfAskRating, ratedNever)) { say(env, "TfAskRating.ratedNever()"); }

/* TfFacebook */
FN(TfFacebook, authenticationResult), jstring s) {
    say(env, "TfFacebook.authenticationResult(%s)", S(env, s));
}
FN(TfFacebook, onGraphApiPartialResult), jint n, jstring raw) {
    say(env, "TfFacebook.onGraphApiPartialResult(%d, %s)", n, S(env, raw));
}
FN(TfFacebook, onGraphApiDone), jint n) { say(env, "TfFacebook.onGraphApiDone(%d)", n); }

/* TfGooglePlayServiceAPI */
FN(TfGooglePlayServiceAPI, onGooglePlayLoginSuccessful), jstring id, jstring first, jstring last,
        jstring full) {
    say(env, "TfGooglePlayServiceAPI.onGooglePlayLoginSuccessful(%s, %s, %s, %s)",
            S(env, id), S(env, first), S(env, last), S(env, full));
}
FN(TfGooglePlayServiceAPI, onGooglePlayLoginFailed)) {
    say(env, "TfGooglePlayServiceAPI.onGooglePlayLoginFailed()");
}
FN(TfGooglePlayServiceAPI, onGooglePlayLoggedOut)) {
    say(env, "TfGooglePlayServiceAPI.onGooglePlayLoggedOut()");
}
FN(TfGooglePlayServiceAPI, onGooglePlayFetchedFriends), jobjectArray friends) {
    say(env, "TfGooglePlayServiceAPI.onGooglePlayFetchedFriends([%d])", N(env, friends));
}

/* TfHeyzapAds */
FN(TfHeyzapAds, AudioPause)) { say(env, "TfHeyzapAds.AudioPause()"); }
FN(TfHeyzapAds, AudioUnpause)) { say(env, "TfHeyzapAds.AudioUnpause()"); }
FN(TfHeyzapAds, AdComplete), jstring l) { say(env, "TfHeyzapAds.AdComplete(%s)", S(env, l)); }
FN(TfHeyzapAds, AdExit), jstring l) { say(env, "TfHeyzapAds.AdExit(%s)", S(env, l)); }
FN(TfHeyzapAds, AdFail), jstring l) { say(env, "TfHeyzapAds.AdFail(%s)", S(env, l)); }
FN(TfHeyzapAds, AdCancel), jstring l) { say(env, "TfHeyzapAds.AdCancel(%s)", S(env, l)); }
FN(TfHeyzapAds, AdRewardGood), jstring r) { say(env, "TfHeyzapAds.AdRewardGood(%s)", S(env, r)); }
FN(TfHeyzapAds, AdRewardBad), jstring r) { say(env, "TfHeyzapAds.AdRewardBad(%s)", S(env, r)); }
