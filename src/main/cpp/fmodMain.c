/* libfmodMain: FMODBridge's native methods, on FMOD's Core C API. The player plays one file at a time
 * on a thread of its own and reports to the FMODBridge that started it through its callback methods. */
#include <jni.h>
#include <pthread.h>
#include <unistd.h>
#include "fmod.h"

#define BRIDGE(name) JNICALL Java_com_brabezo_phonics_o2ophonics_fmod_FMODBridge_##name

static JavaVM *vm;
static jobject bridge;
static FMOD_SYSTEM *player;
static FMOD_CHANNEL *channel;
static pthread_t playThread;
static int threadStarted;
static volatile int stopped;

/* Adds the effect for an FMODConst type to a channel; CHANGE_TYPE_NORMAL and unknown types add none. */
static FMOD_RESULT addEffect(FMOD_SYSTEM *system, FMOD_CHANNEL *ch, int type)
{
    /* young girl, uncle, singing room, megaphone, fan, hexa */
    static const struct { FMOD_DSP_TYPE dsp; int parameter; float value; } effects[] = {
        {FMOD_DSP_TYPE_PITCHSHIFT, FMOD_DSP_PITCHSHIFT_PITCH, 1.8f}, {FMOD_DSP_TYPE_PITCHSHIFT, FMOD_DSP_PITCHSHIFT_PITCH, 0.7f},
        {FMOD_DSP_TYPE_ECHO, FMOD_DSP_ECHO_DELAY, 300}, {FMOD_DSP_TYPE_DISTORTION, FMOD_DSP_DISTORTION_LEVEL, 0.7f},
        {FMOD_DSP_TYPE_TREMOLO, FMOD_DSP_TREMOLO_FREQUENCY, 12}, {FMOD_DSP_TYPE_FLANGE, FMOD_DSP_FLANGE_RATE, 8},
    };
    FMOD_DSP *dsp;
    FMOD_RESULT result;
    if (type < 1 || type > 6) return FMOD_OK;
    result = FMOD_System_CreateDSPByType(system, effects[type - 1].dsp, &dsp);
    if (result == FMOD_OK) result = FMOD_DSP_SetParameterFloat(dsp, effects[type - 1].parameter, effects[type - 1].value);
    return result == FMOD_OK ? FMOD_Channel_AddDSP(ch, 0, dsp) : result;
}

static void call(JNIEnv *env, jobject target, const char *method, const char *signature, int value)
{
    (*env)->CallVoidMethod(env, target, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), method, signature), value);
}

/* Loads a sound into the player's system, which is made on first use. */
static FMOD_RESULT load(JNIEnv *env, jstring path, FMOD_SOUND **sound)
{
    const char *name = (*env)->GetStringUTFChars(env, path, 0);
    FMOD_RESULT result = FMOD_OK;
    if (!player && (result = FMOD_System_Create(&player, FMOD_VERSION)) == FMOD_OK)
        result = FMOD_System_Init(player, 32, FMOD_INIT_NORMAL, 0);
    if (result == FMOD_OK) result = FMOD_System_CreateSound(player, name, FMOD_DEFAULT, 0, sound);
    (*env)->ReleaseStringUTFChars(env, path, name);
    return result;
}

/* Reports the position every 100 ms while the channel plays, then the end unless FMODStop ended it. */
static void *play(void *sound)
{
    JNIEnv *env;
    FMOD_BOOL playing;
    unsigned int position;
    (*vm)->AttachCurrentThread(vm, (void **) &env, 0);
    while (FMOD_System_Update(player) == FMOD_OK && FMOD_Channel_IsPlaying(channel, &playing) == FMOD_OK && playing) {
        if (FMOD_Channel_GetPosition(channel, &position, FMOD_TIMEUNIT_MS) == FMOD_OK)
            call(env, bridge, "callbackCurrentTimes", "(I)V", position);
        usleep(100000);
    }
    if (!stopped) call(env, bridge, "callbackPlayEnd", "()V", 0);
    FMOD_Sound_Release(sound);
    (*vm)->DetachCurrentThread(vm);
    return 0;
}

JNIEXPORT jboolean BRIDGE(FMODVoiceChange)(JNIEnv *env, jobject thiz, jint type, jstring from, jstring to)
{
    const char *source = (*env)->GetStringUTFChars(env, from, 0);
    const char *target = (*env)->GetStringUTFChars(env, to, 0);
    FMOD_SYSTEM *system = 0;
    FMOD_SOUND *sound = 0;
    FMOD_CHANNEL *ch;
    FMOD_BOOL playing = 1;
    int ok = FMOD_System_Create(&system, FMOD_VERSION) == FMOD_OK
             && FMOD_System_SetOutput(system, FMOD_OUTPUTTYPE_WAVWRITER_NRT) == FMOD_OK
             && FMOD_System_Init(system, 32, FMOD_INIT_NORMAL, (void *) target) == FMOD_OK
             && FMOD_System_CreateSound(system, source, FMOD_DEFAULT, 0, &sound) == FMOD_OK
             && FMOD_System_PlaySound(system, sound, 0, 1, &ch) == FMOD_OK
             && addEffect(system, ch, type) == FMOD_OK
             && FMOD_Channel_SetPaused(ch, 0) == FMOD_OK;
    while (ok && playing)
        ok = FMOD_System_Update(system) == FMOD_OK && FMOD_Channel_IsPlaying(ch, &playing) == FMOD_OK;
    if (sound) FMOD_Sound_Release(sound);
    if (system) FMOD_System_Release(system);
    (*env)->ReleaseStringUTFChars(env, from, source);
    (*env)->ReleaseStringUTFChars(env, to, target);
    return ok;
}

JNIEXPORT void BRIDGE(FMODPlayerInit)(JNIEnv *env, jobject thiz, jstring path)
{
    FMOD_SOUND *sound;
    unsigned int length;
    if (load(env, path, &sound) != FMOD_OK) {
        call(env, thiz, "callbackError", "()V", 0);
        return;
    }
    FMOD_Sound_GetLength(sound, &length, FMOD_TIMEUNIT_MS);
    FMOD_Sound_Release(sound);
    call(env, thiz, "callbackTotalTimes", "(I)V", length);
}

JNIEXPORT void BRIDGE(FMODStop)(JNIEnv *env, jobject thiz)
{
    if (!threadStarted) return;
    stopped = 1;
    FMOD_Channel_Stop(channel);
    pthread_join(playThread, 0);
    threadStarted = stopped = 0;
}

JNIEXPORT void BRIDGE(FMODPlay)(JNIEnv *env, jobject thiz, jstring path)
{
    FMOD_SOUND *sound;
    Java_com_brabezo_phonics_o2ophonics_fmod_FMODBridge_FMODStop(env, thiz);
    if (load(env, path, &sound) != FMOD_OK || FMOD_System_PlaySound(player, sound, 0, 0, &channel) != FMOD_OK) {
        call(env, thiz, "callbackError", "()V", 0);
        return;
    }
    (*env)->GetJavaVM(env, &vm);
    if (bridge) (*env)->DeleteGlobalRef(env, bridge);
    bridge = (*env)->NewGlobalRef(env, thiz);
    threadStarted = pthread_create(&playThread, 0, play, sound) == 0;
}

JNIEXPORT void BRIDGE(FMODPause)(JNIEnv *env, jobject thiz)
{
    FMOD_BOOL paused;
    if (FMOD_Channel_GetPaused(channel, &paused) == FMOD_OK) FMOD_Channel_SetPaused(channel, !paused);
}

JNIEXPORT void BRIDGE(FMODSeek)(JNIEnv *env, jobject thiz, jint seekMS)
{
    FMOD_Channel_SetPosition(channel, seekMS, FMOD_TIMEUNIT_MS);
}

JNIEXPORT void BRIDGE(FMODPlayFilter)(JNIEnv *env, jobject thiz, jint type)
{
    addEffect(player, channel, type);
}
