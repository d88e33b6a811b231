/* Stand-in for the photo-filters library's native part, libNativeImageProcessor: the pixel
   operations that com.zomato.photofilters.imageprocessors.NativeImageFilter declares, done on
   ARGB ints in place (alpha kept). build/native.sh compiles it. */
#include <jni.h>

static unsigned clamp(float v) { return v < 0 ? 0 : v > 255 ? 255 : (unsigned) (v + 0.5f); }

/* Runs BODY on r, g, b (floats 0..255) of every pixel, then writes them back clamped. */
#define EACH(BODY) \
    jint *p = (*env)->GetIntArrayElements(env, px, NULL); \
    for (jint i = 0; i < w * h; i++) { \
        unsigned c = (unsigned) p[i]; \
        float r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255; \
        BODY; \
        p[i] = (jint) ((c & 0xff000000u) | clamp(r) << 16 | clamp(g) << 8 | clamp(b)); \
    } \
    (*env)->ReleaseIntArrayElements(env, px, p, 0); \
    return px;

#define FN(NAME) JNIEXPORT jintArray JNICALL \
    Java_com_zomato_photofilters_imageprocessors_NativeImageFilter_##NAME

FN(doBrightness)(JNIEnv *env, jclass k, jintArray px, jint v, jint w, jint h) {
    EACH(r += v; g += v; b += v)
}

FN(doContrast)(JNIEnv *env, jclass k, jintArray px, jfloat v, jint w, jint h) {
    EACH(r = (r - 128) * v + 128; g = (g - 128) * v + 128; b = (b - 128) * v + 128)
}

FN(doSaturation)(JNIEnv *env, jclass k, jintArray px, jfloat level, jint w, jint h) {
    EACH(float y = 0.299f * r + 0.587f * g + 0.114f * b;
         r = y + (r - y) * level; g = y + (g - y) * level; b = y + (b - y) * level)
}

FN(doColorOverlay)(JNIEnv *env, jclass k, jintArray px, jint depth, jfloat red, jfloat green,
                   jfloat blue, jint w, jint h) {
    EACH(r += depth * red; g += depth * green; b += depth * blue)
}
