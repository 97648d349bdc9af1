/*
 * Stands in for the missing native library "MyCallEncrypt" that baseframe.tools.EncryptUtil loads.
 * The real one holds the lock maker's secret and is not available. This one is plain: it mixes the
 * index, the count and every key short (FNV-1a over their bytes) into 4 bytes, the same on every
 * machine. The app and the lock stand-in call it with the same inputs and compare the bytes
 * (the old lock's unlock frame, the first byte of a parking pile's advertisement).
 */
#include <jni.h>
#include <stdint.h>

static uint32_t mix(uint32_t h, uint32_t value, int bytes)
{
    int i;
    for (i = 0; i < bytes; i++) {
        h ^= (value >> (8 * i)) & 0xFF;
        h *= 16777619u;
    }
    return h;
}

JNIEXPORT jbyteArray JNICALL
Java_baseframe_tools_EncryptUtil_MyCallEncrypt(JNIEnv *env, jclass cls, jshort index, jint count, jshortArray key)
{
    uint32_t h = 2166136261u;
    jbyte out[4];
    jsize n = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    jshort *k = n > 0 ? (*env)->GetShortArrayElements(env, key, NULL) : NULL;
    jsize i;
    jbyteArray result;

    h = mix(h, (uint16_t) index, 2);
    h = mix(h, (uint32_t) count, 4);
    for (i = 0; i < n; i++) {
        h = mix(h, (uint16_t) k[i], 2);
    }
    if (k != NULL) {
        (*env)->ReleaseShortArrayElements(env, key, k, JNI_ABORT);
    }
    for (i = 0; i < 4; i++) {
        out[i] = (jbyte) (h >> (24 - 8 * i));
    }
    result = (*env)->NewByteArray(env, 4);
    (*env)->SetByteArrayRegion(env, result, 0, 4, out);
    return result;
}
