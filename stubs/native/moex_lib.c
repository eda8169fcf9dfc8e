/* Stand-in for the app's native library moex-lib (SplashActivity.ab()/cd()): returns the server
 * base and a 16-byte AES key of its own. It holds none of the app's strings. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_galdador_moex_examinee_p_activities_SplashActivity_ab(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "https://service.example/moexapi/");
}

/* CryptoUtils uses the UTF-8 bytes as an AES-128 key: exactly 16 ASCII characters. */
JNIEXPORT jstring JNICALL
Java_com_galdador_moex_examinee_p_activities_SplashActivity_cd(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "standin-aes-key1");
}
