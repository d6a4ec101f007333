/*
 * Stand-in for the native library "app" that JniBridgeJava loads (the Live2D renderer, which
 * can't be had). It draws nothing and gives no key for model files: each bridge instance keeps
 * plain bookkeeping of its model, position, scale, surface size and touches, and a tap inside
 * the model area plays the model's voice file through JniBridgeJava.playSound.
 * Positions are in view units: x and y run from -1 to 1 across the surface, y upwards.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define BRIDGE "com/welrovan/live2dndk/JniBridgeJava"
#define FN(name) Java_com_welrovan_live2dndk_JniBridgeJava_##name
/* a touch that moves less than this many pixels is a tap */
#define TAP_SLOP 10.0f

typedef struct {
    char model[512];
    jboolean fromAssets;
    float scale, translateX, translateY;
    int width, height;
    int running;
    long frames;
    float downX, downY, dragX, dragY;
    int moved;
    float pinchDistance, pinchX, pinchY; /* last two-finger sample; distance 0 = none */
} Model;

static Model *model(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativeObjHandle", "J");
    return (Model *) (intptr_t) (*env)->GetLongField(env, self, fid);
}

static void setHandle(JNIEnv *env, jobject self, Model *m) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativeObjHandle", "J");
    (*env)->SetLongField(env, self, fid, (jlong) (intptr_t) m);
}

static float viewX(Model *m, float x) { return m->width > 0 ? 2.0f * x / m->width - 1.0f : 0.0f; }
static float viewY(Model *m, float y) { return m->height > 0 ? 1.0f - 2.0f * y / m->height : 0.0f; }

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jobject self) {
    Model *m = calloc(1, sizeof(Model));
    m->scale = 1.0f;
    setHandle(env, self, m);
}

JNIEXPORT void JNICALL FN(nativeOnSurfaceCreated)(JNIEnv *env, jobject self) {
    Model *m = model(env, self);
    if (m) m->frames = 0;
}

JNIEXPORT void JNICALL FN(nativeOnSurfaceChanged)(JNIEnv *env, jobject self, jint w, jint h) {
    Model *m = model(env, self);
    if (m) { m->width = w; m->height = h; }
}

JNIEXPORT void JNICALL FN(nativeOnDrawFrame)(JNIEnv *env, jobject self) {
    Model *m = model(env, self);
    if (m && m->running) m->frames++;
}

JNIEXPORT void JNICALL FN(nativeOnStart)(JNIEnv *env, jobject self) { Model *m = model(env, self); if (m) m->running = 1; }
JNIEXPORT void JNICALL FN(nativeOnResume)(JNIEnv *env, jobject self) { Model *m = model(env, self); if (m) m->running = 1; }
JNIEXPORT void JNICALL FN(nativeOnPause)(JNIEnv *env, jobject self) { Model *m = model(env, self); if (m) m->running = 0; }
JNIEXPORT void JNICALL FN(nativeOnStop)(JNIEnv *env, jobject self) { Model *m = model(env, self); if (m) m->running = 0; }

JNIEXPORT void JNICALL FN(nativeOnDestroy)(JNIEnv *env, jobject self) {
    Model *m = model(env, self);
    setHandle(env, self, NULL);
    free(m);
}

JNIEXPORT void JNICALL FN(nativeChangeModel)(JNIEnv *env, jobject self, jstring dir, jboolean fromAssets) {
    Model *m = model(env, self);
    if (!m || !dir) return;
    const char *s = (*env)->GetStringUTFChars(env, dir, NULL);
    strncpy(m->model, s, sizeof(m->model) - 1);
    (*env)->ReleaseStringUTFChars(env, dir, s);
    m->fromAssets = fromAssets;
}

JNIEXPORT void JNICALL FN(nativeSetModelLocation)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat scale) {
    Model *m = model(env, self);
    if (!m) return;
    m->translateX = x;
    m->translateY = y;
    if (scale > 0) m->scale = scale;
}

JNIEXPORT jfloat JNICALL FN(nativeGetScale)(JNIEnv *env, jobject self) { Model *m = model(env, self); return m ? m->scale : 1.0f; }
JNIEXPORT jfloat JNICALL FN(nativeGetTranslateX)(JNIEnv *env, jobject self) { Model *m = model(env, self); return m ? m->translateX : 0.0f; }
JNIEXPORT jfloat JNICALL FN(nativeGetTranslateY)(JNIEnv *env, jobject self) { Model *m = model(env, self); return m ? m->translateY : 0.0f; }

/* The model stands in a box half a view wide and the full view high at scale 1, centred on its position. */
static int inModel(Model *m, float x, float y) {
    if (m->width <= 0 || m->height <= 0) return 0;
    return fabsf(viewX(m, x) - m->translateX) <= 0.5f * m->scale
        && fabsf(viewY(m, y) - m->translateY) <= 1.0f * m->scale;
}

JNIEXPORT jboolean JNICALL FN(nativeIsInModelArea)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    Model *m = model(env, self);
    return m && inModel(m, x, y) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nativeOnTouchesBegan)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    Model *m = model(env, self);
    if (!m) return;
    m->downX = m->dragX = x;
    m->downY = m->dragY = y;
    m->moved = 0;
    m->pinchDistance = 0;
}

/* One finger: the model follows the point with its gaze (kept as the drag point). */
JNIEXPORT void JNICALL FN(nativeOnTouchesMoved__FF)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    Model *m = model(env, self);
    if (!m) return;
    m->dragX = x;
    m->dragY = y;
    if (fabsf(x - m->downX) > TAP_SLOP || fabsf(y - m->downY) > TAP_SLOP) m->moved = 1;
}

/* Two fingers: the spread scales the model and the midpoint moves it. */
JNIEXPORT void JNICALL FN(nativeOnTouchesMoved__FFFF)(JNIEnv *env, jobject self, jfloat x1, jfloat y1, jfloat x2, jfloat y2) {
    Model *m = model(env, self);
    if (!m) return;
    float distance = hypotf(x2 - x1, y2 - y1);
    float midX = (x1 + x2) / 2, midY = (y1 + y2) / 2;
    m->moved = 1;
    if (m->pinchDistance > 0 && distance > 0) {
        m->scale *= distance / m->pinchDistance;
        if (m->width > 0 && m->height > 0) {
            m->translateX += 2.0f * (midX - m->pinchX) / m->width;
            m->translateY -= 2.0f * (midY - m->pinchY) / m->height;
        }
    }
    m->pinchDistance = distance;
    m->pinchX = midX;
    m->pinchY = midY;
}

JNIEXPORT void JNICALL FN(nativeOnTouchesEnded)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    Model *m = model(env, self);
    if (!m) return;
    m->pinchDistance = 0;
    if (m->moved || !m->model[0] || !inModel(m, x, y)) return;
    /* a tap on the model: its voice */
    char path[600];
    strcpy(path, m->model);
    strcat(path, "/voice.wav");
    jclass cls = (*env)->FindClass(env, BRIDGE);
    jmethodID play = (*env)->GetStaticMethodID(env, cls, "playSound", "(Ljava/lang/String;Z)V");
    (*env)->CallStaticVoidMethod(env, cls, play, (*env)->NewStringUTF(env, path), m->fromAssets);
}

/* No key for model files: they stay encoded. */
JNIEXPORT jstring JNICALL FN(nativeStartLoadFile)(JNIEnv *env, jclass cls, jobject context) {
    return NULL;
}
