/*
 * native-lib: the app's JNI library (Myapp loads it with System.loadLibrary("native-lib")).
 * On the phone it carried the values the app hid in native code. Those are not ours to write:
 * EffectActivity.getPswd returns no password (NULL), which opens the unencrypted effect archives
 * of the API replacement; Script_Enc/Script_Dec's getKeyfr/getKeytrd are left out.
 */
#include <jni.h>

/* in.jalvomex.videoeditor.animatedslideshow.EffectActivity#getPswd(): String */
JNIEXPORT jstring JNICALL
Java_in_jalvomex_videoeditor_animatedslideshow_EffectActivity_getPswd(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    return NULL;
}
